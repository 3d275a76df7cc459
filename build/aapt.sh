#!/usr/bin/env bash
# Resource step of the Maven build: runs Debian's aapt over src/main/res and each unpacked AAR's res, writing R.java for the
# app and every library package, the compiled resources file that Robolectric reads, and test_config.properties pointing
# Robolectric at them; and puts each AAR's classes.jar on the class path by unpacking it into target/classes.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
aars="$target/aars"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "aapt.sh: $framework is missing (apt-get install aapt android-framework-res)" >&2; exit 1; }

res_args=() packages=()
for aar in "$target"/aar-files/*.aar; do
    dir="$aars/$(basename "$aar" .aar)"
    [ -d "$dir" ] || { mkdir -p "$dir" && (cd "$dir" && jar xf "$aar"); }
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

for jar in "$aars"/*/classes.jar; do
    (cd "$target/classes" && jar xf "$jar")
done
rm -rf "$target/classes/META-INF"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited
PROPS
