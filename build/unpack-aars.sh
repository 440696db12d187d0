#!/usr/bin/env bash
# Unpacks each AAR in $1/aars: its classes.jar and libs/*.jar into $1/classes, its res/ into $1/aar-res/<name>/res
# (made readable for Debian's aapt 10 by prepare-res.py), and its package name into $1/aar-res/packages.txt.
set -euo pipefail
t="$(cd "$1" && pwd)"; here="$(cd "$(dirname "$0")" && pwd)"
[ -f "$t/aar-res/.done" ] && [ "$t/aar-res/.done" -nt "$t/aars" ] && exit 0
rm -rf "$t/aar-res"; mkdir -p "$t/aar-res" "$t/classes"
: > "$t/aar-res/packages.txt"
for aar in "$t"/aars/*.aar; do
  name="$(basename "$aar" .aar)"; tmp="$t/aar-tmp/$name"
  rm -rf "$tmp"; mkdir -p "$tmp"; (cd "$tmp" && unzip -qo "$aar")
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$j" ] && (cd "$t/classes" && unzip -qo "$j")
  done
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    mv "$tmp/res" "$t/aar-res/$name"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 >> "$t/aar-res/packages.txt"
    echo "$name" >> "$t/aar-res/order.txt"
  fi
done
rm -rf "$t/aar-tmp" "$t/classes/module-info.class" "$t"/classes/META-INF/*.SF "$t"/classes/META-INF/*.RSA "$t"/classes/META-INF/*.DSA
python3 "$here/prepare-res.py" "$t/aar-res"
touch "$t/aar-res/.done"
