/*
 * Converts between Gregorian dates and the Vietnamese lunisolar calendar, and names the Can Chi of
 * a lunar date. All work is done in integer Julian day numbers: jdFromDate and jdToDate map dates,
 * while getNewMoonDay and getSunLongitude round newMoon and sunLongitude to local days.
 * getLunarMonth11 and getLeapMonthOffset fix the frame of each lunar year for both conversions.
 */
package inet.sms.process;

/**
 * Am lich Viet Nam (mui gio UTC+7): ngay soc va trung khi tinh theo thien van
 * (thuat toan cua Ho Ngoc Duc), dung cho cac nam 1900-2100.
 */
public class LuniSolarCalendar
{
  private static final double TIME_ZONE = 7.0;

  private static final String[] CAN = {"Giap", "At", "Binh", "Dinh", "Mau",
    "Ky", "Canh", "Tan", "Nham", "Quy"};

  private static final String[] CHI = {"Ty", "Suu", "Dan", "Mao", "Thin",
    "Ty", "Ngo", "Mui", "Than", "Dau", "Tuat", "Hoi"};

  /**
   * Duong lich -> Am lich.
   * @return {ngay, thang, nam, nhuan (0/1)}
   */
  public static int[] Solar2Lunar(int day, int month, int year)
  {
    int dayNumber = jdFromDate(day, month, year);
    // k estimates the day's new-moon index. New moon k+1 is tried first and k is used if k+1 falls
    // after the day, so monthStart is the last new-moon day on or before dayNumber.
    int k = (int) Math.floor((dayNumber - 2415021.076998695) / 29.530588853);
    int monthStart = getNewMoonDay(k + 1);
    if (monthStart > dayNumber)
    {
      monthStart = getNewMoonDay(k);
    }

    int a11 = getLunarMonth11(year);
    int b11 = a11;
    int lunarYear;
    // The lunar year spans a11 to b11. If the day's month starts by this year's month 11, that is
    // last year's month 11 to this year's; otherwise it is this year's to next year's, numbered
    // year + 1.
    if (a11 >= monthStart)
    {
      lunarYear = year;
      a11 = getLunarMonth11(year - 1);
    }
    else
    {
      lunarYear = year + 1;
      b11 = getLunarMonth11(year + 1);
    }

    int lunarDay = dayNumber - monthStart + 1;
    // Months last 29 or 30 days, so dividing by 29 counts whole months since a11; for example, 59
    // days gives diff 2, month 13, which wraps to 1.
    int diff = (monthStart - a11) / 29;
    int lunarLeap = 0;
    int lunarMonth = diff + 11;
    // More than 365 days between month-11 starts means thirteen months. From the leap month on,
    // month numbers drop by one, and the leap month repeats the previous number with lunarLeap 1.
    if (b11 - a11 > 365)
    {
      int leapMonthDiff = getLeapMonthOffset(a11);
      if (diff >= leapMonthDiff)
      {
        lunarMonth = diff + 10;
        if (diff == leapMonthDiff)
        {
          lunarLeap = 1;
        }
      }
    }
    if (lunarMonth > 12)
    {
      lunarMonth = lunarMonth - 12;
    }
    // Months 11 and 12 just after a11 come before lunar New Year, so they belong to the preceding
    // lunar year.
    if (lunarMonth >= 11 && diff < 4)
    {
      lunarYear -= 1;
    }
    return new int[]{lunarDay, lunarMonth, lunarYear, lunarLeap};
  }

  /**
   * Am lich -> Duong lich.
   * @return {ngay, thang, nam}; {0, 0, 0} neu thang nhuan khong co
   */
  public static int[] Lunar2Solar(int lunarDay, int lunarMonth, int lunarYear, int leap)
  {
    int a11, b11;
    if (lunarMonth < 11)
    {
      a11 = getLunarMonth11(lunarYear - 1);
      b11 = getLunarMonth11(lunarYear);
    }
    else
    {
      a11 = getLunarMonth11(lunarYear);
      b11 = getLunarMonth11(lunarYear + 1);
    }

    int off = lunarMonth - 11;
    if (off < 0)
    {
      off += 12;
    }
    if (b11 - a11 > 365)
    {
      int leapOff = getLeapMonthOffset(a11);
      int leapMonth = leapOff - 2;
      if (leapMonth < 0)
      {
        leapMonth += 12;
      }
      // A leap request for any month but leapMonth yields {0, 0, 0}; a valid leap month, or any
      // month at or after leapOff, sits one slot further on.
      if (leap != 0 && lunarMonth != leapMonth)
      {
        return new int[]{0, 0, 0};
      }
      else if (leap != 0 || off >= leapOff)
      {
        off += 1;
      }
    }

    // Stepping off new moons from a11's rounded index gives the month's first day, and lunarDay -
    // 1 more days give the date.
    int k = (int) Math.floor(0.5 + (a11 - 2415021.076998695) / 29.530588853);
    int monthStart = getNewMoonDay(k + off);
    return jdToDate(monthStart + lunarDay - 1);
  }

  /**
   * Can Chi cua ngay, thang, nam am lich.
   */
  public static String CanChi(int lunarDay, int lunarMonth, int lunarYear, int leap)
  {
    // The day's stem and branch come from its Julian day, so the date is converted to solar first.
    // For the year, 2000 gives CAN[2006 % 10] and CHI[2008 % 12], which is Canh Thin.
    int[] solar = Lunar2Solar(lunarDay, lunarMonth, lunarYear, leap);
    int jd = jdFromDate(solar[0], solar[1], solar[2]);

    return new StringBuffer("Ngay ").append(CAN[(jd + 9) % 10]).append(" ").append(CHI[(jd + 1) % 12])
      .append("\nThang ").append(CAN[(lunarYear * 12 + lunarMonth + 3) % 10]).append(" ").append(CHI[(lunarMonth + 1) % 12])
      .append("\nNam ").append(CAN[(lunarYear + 6) % 10]).append(" ").append(CHI[(lunarYear + 8) % 12])
      .toString();
  }

  private static int jdFromDate(int dd, int mm, int yy)
  {
    // January and February count as months 10 and 11 of the previous year, which puts the leap day
    // last; for example, 1 January 2000 gives 2451545.
    int a = (14 - mm) / 12;
    int y = yy + 4800 - a;
    int m = mm + 12 * a - 3;
    int jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    // Earlier days drop the y / 100 and y / 400 terms and so follow Julian-calendar leap rules.
    if (jd < 2299161)
    {
      jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
    }
    return jd;
  }

  private static int[] jdToDate(int jd)
  {
    int a, b, c;
    if (jd > 2299160)
    {
      a = jd + 32044;
      b = (4 * a + 3) / 146097;
      c = a - (b * 146097) / 4;
    }
    else
    {
      b = 0;
      c = jd + 32082;
    }
    int d = (4 * c + 3) / 1461;
    int e = c - (1461 * d) / 4;
    int m = (5 * e + 2) / 153;
    int day = e - (153 * m + 2) / 5 + 1;
    int month = m + 3 - 12 * (m / 10);
    int year = b * 100 + d - 4800 + m / 10;
    return new int[]{day, month, year};
  }

  /** thoi diem soc thu k (tinh tu 1/1/1900), theo ngay Julius */
  private static double newMoon(int k)
  {
    double T = k / 1236.85;
    double T2 = T * T;
    double T3 = T2 * T;
    double dr = Math.PI / 180;
    double Jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * T2 - 0.000000155 * T3;
    Jd1 = Jd1 + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T2) * dr);
    double M = 359.2242 + 29.10535608 * k - 0.0000333 * T2 - 0.00000347 * T3;
    double Mpr = 306.0253 + 385.81691806 * k + 0.0107306 * T2 + 0.00001236 * T3;
    double F = 21.2964 + 390.67050646 * k - 0.0016528 * T2 - 0.00000239 * T3;
    double C1 = (0.1734 - 0.000393 * T) * Math.sin(M * dr) + 0.0021 * Math.sin(2 * dr * M);
    C1 = C1 - 0.4068 * Math.sin(Mpr * dr) + 0.0161 * Math.sin(dr * 2 * Mpr);
    C1 = C1 - 0.0004 * Math.sin(dr * 3 * Mpr);
    C1 = C1 + 0.0104 * Math.sin(dr * 2 * F) - 0.0051 * Math.sin(dr * (M + Mpr));
    C1 = C1 - 0.0074 * Math.sin(dr * (M - Mpr)) + 0.0004 * Math.sin(dr * (2 * F + M));
    C1 = C1 - 0.0004 * Math.sin(dr * (2 * F - M)) - 0.0006 * Math.sin(dr * (2 * F + Mpr));
    C1 = C1 + 0.0010 * Math.sin(dr * (2 * F - Mpr)) + 0.0005 * Math.sin(dr * (2 * Mpr + M));
    double deltat;
    if (T < -11)
    {
      deltat = 0.001 + 0.000839 * T + 0.0002261 * T2 - 0.00000845 * T3 - 0.000000081 * T * T3;
    }
    else
    {
      deltat = -0.000278 + 0.000265 * T + 0.000262 * T2;
    }
    return Jd1 + C1 - deltat;
  }

  /** kinh do mat troi (radian) tai ngay Julius jdn */
  private static double sunLongitude(double jdn)
  {
    double T = (jdn - 2451545.0) / 36525;
    double T2 = T * T;
    double dr = Math.PI / 180;
    double M = 357.52910 + 35999.05030 * T - 0.0001559 * T2 - 0.00000048 * T * T2;
    double L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2;
    double DL = (1.914600 - 0.004817 * T - 0.000014 * T2) * Math.sin(dr * M);
    DL = DL + (0.019993 - 0.000101 * T) * Math.sin(dr * 2 * M) + 0.000290 * Math.sin(dr * 3 * M);
    double L = (L0 + DL) * dr;
    return L - Math.PI * 2 * Math.floor(L / (Math.PI * 2));
  }

  private static int getNewMoonDay(int k)
  {
    // Adding 0.5 and TIME_ZONE / 24 before flooring turns a Julian date, which starts at noon UT,
    // into a local day number.
    return (int) Math.floor(newMoon(k) + 0.5 + TIME_ZONE / 24);
  }

  /** cung hoang dao (0..11) cua mat troi luc dau ngay dayNumber */
  private static int getSunLongitude(int dayNumber)
  {
    // Evaluates at the local midnight that starts the day and splits the circle into twelve
    // sectors; for example, π gives 6.
    return (int) Math.floor(sunLongitude(dayNumber - 0.5 - TIME_ZONE / 24) / Math.PI * 6);
  }

  /** ngay bat dau thang 11 am lich (thang co Dong chi) cua nam yy */
  private static int getLunarMonth11(int yy)
  {
    int off = jdFromDate(31, 12, yy) - 2415021;
    int k = (int) Math.floor(off / 29.530588853);
    int nm = getNewMoonDay(k);
    // If the sun is already in sector 9 or later at the new moon near 31 December, month 11 began
    // one new moon earlier.
    if (getSunLongitude(nm) >= 9)
    {
      nm = getNewMoonDay(k - 1);
    }
    return nm;
  }

  /** vi tri thang nhuan (tinh tu thang 11) trong nam am lich bat dau tu a11 */
  private static int getLeapMonthOffset(int a11)
  {
    // The first month whose starting sector equals the next month's crosses no sector boundary and
    // is the leap month. Its offset from a11 is i - 1, capped at 13.
    int k = (int) Math.floor((a11 - 2415021.076998695) / 29.530588853 + 0.5);
    int last;
    int i = 1;
    int arc = getSunLongitude(getNewMoonDay(k + i));
    do
    {
      last = arc;
      i++;
      arc = getSunLongitude(getNewMoonDay(k + i));
    }
    while (arc != last && i < 14);
    return i - 1;
  }
}
