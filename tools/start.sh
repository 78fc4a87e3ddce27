#!/usr/bin/env bash
# The start command: builds, then starts the program under Robolectric as a TV would
# (src/test/java/host/StartHost.java: stand-in server, the manifest's launcher activity)
# and takes steps, one per argument or, with no arguments, one per line of standard input:
#   UP DOWN LEFT RIGHT CENTER BACK MENU       remote keys
#   intent <action> [data-uri] [key=value ...]  start an activity as another app would
#   broadcast <action> [key=value ...]        send a broadcast
#   wait <seconds>                            let time pass
#   phone <path>                              a phone opens that stand-in server path (a scanned QR code)
#   cast <command ...>                        a phone casting to the TV (tv.newtv.screening.CastPhone)
# Extras are strings; key:int=1, key:long=1, key:bool=true give other types.
# {base} in a step is the stand-in server's address (e.g. action_uri={base}media/special/h5.html).
# After the start and after each step it prints the top activity, the visible texts and the
# focused view, and saves the screen as target/start/step-N.png (under the build directory).
#   tools/start.sh DOWN CENTER "wait 3" BACK
#   printf 'DOWN\nwait 2\n' | tools/start.sh
# Extra Maven options (e.g. -Dbuild.dir=... -Dexcludes=...) can be given in START_MVN_OPTS.
set -euo pipefail
cd "$(dirname "$0")/.."
steps=$(mktemp)
trap 'rm -f "$steps"' EXIT
if [ $# -gt 0 ]; then printf '%s\n' "$@" > "$steps"; else cat > "$steps"; fi
opts=(${START_MVN_OPTS:-})
plain() { sed -u 's/\x1b\[[0-9;]*m//g'; }  # Maven's colour codes
mvn -q -B "${opts[@]}" test-compile 2>&1 | plain
mvn -o -q -B "${opts[@]}" surefire:test -Dtest=StartHost -Dstart.steps="$steps" 2>&1 | plain
