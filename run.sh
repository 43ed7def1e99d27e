#!/bin/sh
# Starts the station/workbench stand-in shell with every module's classes on the class path.
# Usage: ./run.sh [script]   (without a script, commands are read from standard input)
#        ./run.sh --class <main class> [args]   runs another main of the modules (e.g. DynamicBean, Tokenizer)
# SHELL_LOG=FINE ./run.sh ... also prints the modules' log records down to that level.
cd "$(dirname "$0")"
STAMP=stubs/target/run.stamp
if [ ! -f "$STAMP" ] || [ -n "$(find . \( -path '*/src/main/*' -o -name pom.xml \) -type f -newer "$STAMP" -print -quit)" ]; then
  mvn -q -DskipTests compile >&2 || exit 1
  touch "$STAMP"
fi
CP=$(ls -d stubs/target/classes stubs/*/target/classes 0*/target/classes 2>/dev/null | tr '\n' ':')
if [ "$1" = "--class" ]; then shift; exec java -cp "$CP" "$@"; fi
exec java -Dshell.log="${SHELL_LOG:-INFO}" -cp "$CP" shell.Shell "$@"
