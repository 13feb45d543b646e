#!/usr/bin/env bash
# The app's resource step, run by Maven in generate-sources: unpacks the AARs onto the class path,
# runs aapt v1 over the app's and the libraries' resources (R sources and the resources apk), and
# writes what Robolectric reads (test_config.properties, robolectric-deps.properties).
# Arguments: app package, framework-res.apk, android-all jar.
set -euo pipefail
pkg=$1 framework=$2 android_all=$3
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
aars=$target/aar
rdir=$target/generated-sources/r
mkdir -p "$aars" "$rdir" "$target/classes" "$target/test-classes/com/android/tools"

runtime=$(tr ':' '\n' < "$target/aar-runtime.txt" | grep . || true)
tests=$(tr ':' '\n' < "$target/aar-test.txt" | grep . || true)

res_args=(-S "$base/src/main/res")
packages=()
unpack() { # aar, classes folder
    local aar=$1 out=$2 dir
    dir=$aars/$(sed "s|.*/repository/||; s|/|_|g" <<< "$aar")
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        # aapt v1 knows no <id name=".."/> shorthand, and API 29 has no android:lStar (see below).
        find "$dir" -path '*/res/values*/*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr name="android:lStar"\s*/>||g' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*' 'module-info.class' 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        local p
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        # The project keeps its own com.parse.R.
        [ -n "$p" ] && [ "$p" != com.parse ] && packages+=("$p")
    fi
    [ -d "$dir/assets" ] && res_args+=(-A "$dir/assets")
    return 0
}
for aar in $runtime; do unpack "$aar" "$target/classes"; done
for aar in $tests; do
    grep -qxF "$aar" <<< "$runtime" || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" -A "$base/src/main/assets" \
    --custom-package "$pkg" --extra-packages "$extra" \
    -J "$rdir" -F "$target/catlight.ap_"

# androidx.core reads ColorStateListItem_android_lStar, which API 29's aapt can't declare: point it at
# the library's own lStar attribute, which colour state lists of this app and its libraries use.
grep -rl 'ColorStateListItem_lStar' "$rdir" | xargs -r sed -i \
    's|^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\([0-9]*\);|&\n\1public static \2int ColorStateListItem_android_lStar = \3;|'

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/catlight.ap_
android_custom_package=$pkg
EOF
version=$(basename "$android_all" .jar | sed 's/^android-all-//')
echo "org.robolectric\\:android-all\\:$version=$android_all" > "$target/test-classes/robolectric-deps.properties"
