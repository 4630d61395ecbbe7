#!/usr/bin/env bash
# Unpacks each AAR that `mvn initialize` copied into TARGET/aars/GROUP.ARTIFACT/ beside itself, and
# puts the classes of all of them into TARGET/aar-classes, from which the libs module makes its jar.
set -euo pipefail
T=${1:?target folder}
mkdir -p "$T/aar-classes"
for aar in "$T"/aars/*/*.aar; do
  d=$(dirname "$aar")
  [ -f "$d/.unpacked" ] && continue
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d "$T/aar-classes" 2>/dev/null || true
    # Kotlin finds the libraries' top-level functions through their module files.
    unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$T/aar-classes" 2>/dev/null || true
  done
  touch "$d/.unpacked"
done
