#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied every AAR into target/aar/<scope>/<groupId>.<artifactId>-<version>.aar;
# each is unzipped into target/aar-unpacked/<scope>/<same name>/.
#  1. compile/runtime AARs: classes.jar + libs/*.jar -> target/classes
#     test AARs (androidx.test:monitor, ...)         -> target/test-classes
#  2. aapt v1 compiles src/main/res + every AAR's res/ (+ assets) into target/sboxprotect.ap_
#     and writes R.java for the app package and for each AAR package whose code uses R.
#  3. writes com/android/tools/test_config.properties for Robolectric.
# Needs: bash, unzip, aapt, android-framework-res (Debian packages).
set -euo pipefail

BASE="$(cd "$(dirname "$0")" && pwd)"
T="$BASE/target"
AAR="$T/aar"
UNPACKED="$T/aar-unpacked"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
R_OUT="$T/generated-sources/r"
APK="$T/sboxprotect.ap_"
CFG_DIR="$T/generated-test-resources/android"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack_jars() { # $1 = unpacked aar dir, $2 = destination class dir
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

rm -rf "$R_OUT" "$T/merged-assets"
mkdir -p "$T/classes" "$T/test-classes" "$R_OUT" "$CFG_DIR/com/android/tools" "$T/merged-assets"

rm -rf "$UNPACKED"
for f in "$AAR"/*/*.aar; do
  [ -f "$f" ] || continue
  scope="$(basename "$(dirname "$f")")"
  out="$UNPACKED/$scope/$(basename "$f" .aar)"
  mkdir -p "$out"
  unzip -qo "$f" -d "$out"
done

res_args=()
packages=()
# Only compile/runtime scope AARs are part of the app (provided/test are not packaged).
for scope in compile runtime; do
  [ -d "$UNPACKED/$scope" ] || continue
  for d in "$UNPACKED/$scope"/*/; do
    d="${d%/}"
    unpack_jars "$d" "$T/classes"
    pkg="$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)"
    # An AAR's classes.jar has no R classes: the app build must generate <pkg>.R for
    # every library whose bytecode uses it (also for transitive resources via its own R).
    # Skipping unused ones keeps javac fast (each R.java holds every resource id).
    if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] && { unzip -p "$d/classes.jar" || true; } | grep -aqF "${pkg//.//}/R\$"; then
      packages+=("$pkg")
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
    if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then
      cp -r "$d/assets/." "$T/merged-assets/"
    fi
  done
done
if [ -d "$UNPACKED/test" ]; then
  for d in "$UNPACKED/test"/*/; do unpack_jars "${d%/}" "$T/test-classes"; done
fi

# the app's own assets win over libraries' (copied last)
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$T/merged-assets/"; fi

extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
extra_args=()
[ -n "$extra" ] && extra_args=(--extra-packages "$extra")

# -S order = priority (first wins; later dirs are overlays, hence --auto-add-overlay).
# -J must exist already (-m only creates the package subdirectories).
rm -f "$APK"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$T/merged-assets" \
  -I "$FRAMEWORK" \
  "${extra_args[@]}" \
  -J "$R_OUT" \
  -F "$APK"

# Robolectric 4.18.1 (DefaultManifestFactory) reads only these three keys;
# android_merged_resources/android_merged_assets are ignored (assets come from the .ap_).
cat > "$CFG_DIR/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=com.zalvelin.sboxprotect
EOF
echo "android-res.sh: R classes for com.zalvelin.sboxprotect:$extra; $((${#res_args[@]} / 2)) AAR res dirs"
