#!/usr/bin/env bash
# Unpacks React Native 0.70.6 and Hermes, which come as AARs inside the npm package react-native@0.70.6,
# into target/aar/<name>/ and unpacks the Maven-served AARs beside them. The tarball is kept in ~/.m2/npm between builds.
set -euo pipefail
target="$1"
cache="${HOME}/.m2/npm"
# The staged sources are copied anew by each build, so a newly excluded file leaves no copy behind.
rm -rf "$target/staged-src" "$target/kotlin-classes"
tgz="$cache/react-native-0.70.6.tgz"
if [ ! -f "$tgz" ]; then
  mkdir -p "$cache"
  (cd "$cache" && npm pack --silent react-native@0.70.6 >/dev/null)
fi
# The Maven-served AARs, copied to target/aar-files/<name>.aar by the build
for aar in "$target"/aar-files/*.aar; do
  out="$target/aar/$(basename "$aar" .aar)"
  sum=$(md5sum < "$aar")
  [ -f "$out/.md5" ] && [ "$(cat "$out/.md5")" = "$sum" ] && continue
  rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$aar" -d "$out" && touch "$out/classes.jar" && echo "$sum" > "$out/.md5"
done
for pair in "react-native:com/facebook/react/react-native/0.70.6/react-native-0.70.6-release.aar" \
            "hermes-engine:com/facebook/react/hermes-engine/0.70.6/hermes-engine-0.70.6-release.aar"; do
  name="${pair%%:*}"; path="${pair#*:}"
  out="$target/aar/$name"
  [ -f "$out/classes.jar" ] && continue
  mkdir -p "$out"
  tar -xzf "$tgz" -O "package/android/$path" > "$out/$name.aar"
  (cd "$out" && unzip -q -o "$name.aar" && rm "$name.aar")
done
# The AARs' classes.jar and libs/*.jar go into target/aar-classes and from there into target/classes, which is on
# the compile and test class paths.
stamp="$target/aar-classes/.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find "$target/aar" -name '*.jar' -newer "$stamp" | head -1)" ]; then
  mkdir -p "$target/aar-classes"
  for j in "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$target/aar-classes" >/dev/null
  done
  touch "$stamp"
fi
# target/classes starts afresh each build, so no class of a file now left out stays behind from an earlier build.
rm -rf "$target/classes" && mkdir -p "$target/classes" && cp -r "$target/aar-classes/." "$target/classes/"
