#!/bin/sh
# run_file of conf/processor.conf: after a restart request (Restarter, cmd.restart) the stopping server runs this
# from its working folder to start again in the background (the start command of the README).
nohup java -cp "target/classes:target/lib/*" inet.sms.process.Server >> server.out 2>&1 &
