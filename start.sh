#!/bin/bash
# Starts the app in its host, Robolectric: ./start.sh [deep-link-uri] [key=value,key=value extras] [answers] [key=value,...
# config item the MTF stand-in serves, e.g. RADIO_ENABLE=Y]
# e.g. ./start.sh "drateto://open?STOCKID=2330"   Prints the screen's text; PNG: target/start-screen.png
cd "$(dirname "$0")"
exec mvn -B -q --no-transfer-progress test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.uri="${1:-}" -Dstart.extras="${2:-}" ${3:+-Dstart.clicks="$3"} ${4:+-Dstart.config="$4"} -DtrimStackTrace=false -Dsurefire.useFile=false
