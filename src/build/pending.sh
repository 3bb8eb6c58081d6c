#!/usr/bin/env bash
# Computes the pending list: the main .java files that do not compile yet. It compiles the tree with
# javac (no source path, so a file that needs an excluded one fails too), drops every file that has
# an error, and repeats until the rest compiles. Prints the list, one path a line, relative to
# src/main/java. First run `mvn -q clean compile -Dmaven.main.skip`: R, then target/classes with the
# AARs' classes and the Kotlin classes, and no Java classes of the project.
#   usage: bash src/build/pending.sh [extra class path]
set -euo pipefail
cd "$(dirname "$0")/../.."
W=$PWD/target/pending; rm -rf "$W"; mkdir -p "$W/out" "$W/empty"
[ -s target/main-classpath.txt ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=compile \
  -Dmdep.outputFile=target/main-classpath.txt >&2
lombok=$(tr ':' '\n' < target/main-classpath.txt | grep '/lombok-' | head -1)
cp="target/classes:$(cat target/main-classpath.txt)${1:+:$1}"
# files kept out on purpose (their own block in pom.xml) are never compiled
sed -n '/kept out on purpose/,/the pending list/p' pom.xml | grep -o '<exclude>[^<]*' | sed 's#<exclude>##' > "$W/kept"
(cd src/main/java && find . -name '*.java' | sed 's#^\./##' | sort | grep -vxF -f "$W/kept") > "$W/all"
find target/generated-sources -name '*.java' > "$W/gen"
# the stand-ins (stubs/) always compile: they are never on the list
find stubs -name '*.java' >> "$W/gen"
: > "$W/bad"
while :; do
  grep -vxF -f "$W/bad" "$W/all" | sed 's#^#src/main/java/#' > "$W/files"
  cat "$W/gen" >> "$W/files"
  rm -rf "$W/out"; mkdir -p "$W/out"
  if javac -J-Xmx3g -XDshould-stop.ifError=FLOW -nowarn -encoding UTF-8 --release 17 -proc:full -processorpath "$lombok" -Xmaxerrs 1000000 \
       -sourcepath "$W/empty" -cp "$cp" -d "$W/out" @"$W/files" > "$W/log" 2>&1; then break; fi
  { grep -oE '^src/main/java/[^:]+\.java' "$W/log" | sed 's#^src/main/java/##' || true
    # a tree class that a generated R also declares (R$raw.java beside R.raw)
    grep -oE 'duplicate class: [A-Za-z0-9_.]+\.R\.[a-z]+' "$W/log" | sed -E 's#.*: (.*)\.R\.#\1/R$#; s#\.#/#g; s#$#.java#' || true
  } | sort -u > "$W/new"
  [ -s "$W/new" ] || { echo "javac failed without a file error:" >&2; tail -20 "$W/log" >&2; exit 1; }
  echo "pending.sh: $(wc -l < "$W/new") more files fail" >&2
  sort -u "$W/bad" "$W/new" -o "$W/bad"
done
cat "$W/bad"
