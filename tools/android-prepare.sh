#!/usr/bin/env bash
# Build step run by Maven (initialize phase): what the Android Gradle plug-in would do.
#  1. unpacks each AAR that Maven copied to target/aar/files: its classes go into
#     target/classes, which is on every class path, its res/ to aapt;
#  2. copies src/main/java and the stand-ins in stubs/java, less the files named in
#     build-excludes.txt, to target/src-included,
#     the one source root that kotlinc and javac compile;
#  3. runs aapt: R.java for the app's R packages and each AAR's own package, and the
#     resources file (target/aar/resources.ap_, with src/main/assets) that Robolectric loads;
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$base"
out=${1:-target}             # the build directory
excludes=${2:-build-excludes.txt}
aar=$out/aar
src=$out/src-included
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
app_packages="tv.newtv.plugin.mainpage com.renrofen.cboxtv.dancer com.renrofen.push com.renrofen.lib_single com.renrofen.cms"

# 1. AARs
# each build starts from empty class folders: a class left from an earlier build must not stand in for
# a source that is now left out
rm -rf "$aar/unpacked" "$out/classes" "$out/kotlin-classes" "$out/test-classes"
mkdir -p "$aar/unpacked" "$out/classes" "$out/test-classes"
res_args=()
aar_packages=()
for f in "$aar"/files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$aar/unpacked/$name"
  mkdir -p "$dir"
  unzip -q -o "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  classes=$out/classes
  case "$name" in androidx.test.*) classes=$out/test-classes ;; esac  # test scope
  [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; }
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && aar_packages+=("$pkg")
  fi
done

# 2. sources that compile
rm -rf "$src"
mkdir -p "$src"
cp -r src/main/java/. stubs/java/. "$src/"
if [ -f "$excludes" ]; then
  { grep -v '^\s*\(#\|$\)' "$excludes" || true; } | while read -r path; do rm -rf "${src:?}/$path"; done
fi

# 3. aapt
extra=$(echo $app_packages "${aar_packages[@]}" | tr ' ' '\n' | grep -vx tv.newtv.plugin.mainpage | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" --custom-package tv.newtv.plugin.mainpage --extra-packages "$extra" \
  -J "$src" -F "$aar/resources.ap_"

# 4. Robolectric
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$aar" && pwd)/resources.ap_
android_custom_package=tv.newtv.plugin.mainpage
PROPS
