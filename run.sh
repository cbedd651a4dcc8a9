#!/bin/sh
# Starts the app in the phone stand-in's window against the groupware server replacement on
# 127.0.0.1, building what they need first; the server ends when the app ends.
#   ./run.sh [name=value ...]    more launch parameters of the app
#   PORT (default 8080), DATA (default stubs/server-data.txt) and JAVA_OPTS (launcher
#   options, e.g. -Dphone.scratchpad=DIR) may be set in the environment.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8080}
DATA=${DATA:-stubs/server-data.txt}
mvn -q compile dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/cp.txt
CP=target/classes:$(cat target/cp.txt)
java -cp "$CP" stub.server.GroupwareServer "$PORT" "$DATA" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM
java $JAVA_OPTS -cp "$CP" stub.phone.Launcher app.Main "url=http://127.0.0.1:$PORT/" "$@"
