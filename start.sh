#!/usr/bin/env bash
# Starts the stand-in news and upload server (stubs/StandInServer.java) and then the program,
# which reaches both hosts through it as its HTTP proxy. Build first (see README.md).
cd "$(dirname "$0")"
PORT=${PORT:-8099}
java stubs/StandInServer.java "$PORT" target/stand-in-server &
server=$!
trap 'kill $server' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; do sleep 0.2; done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -jar target/easyanaf-comerciant.jar
