#!/usr/bin/env bash
# Fills the staged source folder that kotlinc and javac compile (see pom.xml, property "stage").
#   stage=staged : every path that tools/staged.txt lists (a file or a folder, relative to the
#                  project root), less the lines that start with "-" or "!"
#   stage=all    : all of src/main/java and stubs/, less the "!" lines only (second copies and
#                  files that can't compile, each named in the README): lists the open errors
# Usage: stage.sh <basedir> <staged dir> <stage>
set -euo pipefail
cd "$1"
OUT=$2
MODE=$3
rm -rf "$OUT"
mkdir -p "$OUT"
list=tools/staged.txt
copy() { # copies a file or folder's .kt/.java files to $OUT, keeping the path below src/main/java or stubs/<lib>
  find "$1" -type f \( -name '*.kt' -o -name '*.java' \) | while read -r f; do
    rel=${f#src/main/java/}
    case $f in stubs/*) rel=${f#stubs/*/} ;; esac
    mkdir -p "$OUT/$(dirname "$rel")"
    cp "$f" "$OUT/$rel"
  done
}
drop() {
  find "$1" -type f \( -name '*.kt' -o -name '*.java' \) | while read -r f; do
    rel=${f#src/main/java/}
    case $f in stubs/*) rel=${f#stubs/*/} ;; esac
    rm -f "$OUT/$rel"
  done
}
if [ "$MODE" = all ]; then
  copy src/main/java
  [ -d stubs ] && copy stubs
else
  grep -v '^\s*\(#\|$\|-\|!\)' "$list" | while read -r p; do copy "$p"; done
  { grep '^-' "$list" || true; } | sed 's/^-\s*//' | while read -r p; do drop "$p"; done
fi
{ grep "^!" "$list" || true; } | sed "s/^!\s*//; s/\s*#.*//" | while read -r p; do drop "$p"; done
echo "stage ($MODE): $(find "$OUT" -type f | wc -l) source files"
