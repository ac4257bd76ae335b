#!/usr/bin/env bash
# Runs a battle file headless in the Robocode host and prints the results table.
# Prepares the Robocode working folder target/robocode: the host's sample robots plus the built
# robots and team file (build them first with mvn package or mvn test).
# Usage: ./battle.sh battles/melee.battle
set -e
cd "$(dirname "$0")"
home="$PWD/target/robocode"
mkdir -p "$home/robots"
cp -r /usr/share/games/robocode/robots/sample "$home/robots/"
cp -r target/classes/sgp target/classes/coop "$home/robots/"
java --add-opens java.base/sun.net.www.protocol.jar=ALL-UNNAMED -DWORKINGDIRECTORY="$home" \
  -cp /usr/share/java/robocode.jar robocode.Robocode -battle "$PWD/$1" -nodisplay -nosound \
  -results "$home/results.txt"
cat "$home/results.txt"
