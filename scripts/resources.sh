#!/usr/bin/env bash
# Compiles the app's resources with aapt: the app's R (final ids), one R per library package,
# and the resource package that Robolectric loads. Unpacks each AAR's classes into the build.
# Arguments: project dir, build dir, framework-res.apk.
set -euo pipefail
base=$1; target=$2; framework=$3
log=$target/resources.log
mkdir -p "$target"
run() {
    if ! "$@" >>"$log" 2>&1; then cat "$log"; exit 1; fi
}
: >"$log"
unpack() { # aar folder, classes folder, unpack folder
    local packages="" res_args=()
    rm -rf "$3"; mkdir -p "$3" "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        local dir=$3/$(basename "$aar" .aar)
        run unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && run unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$2"
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && run unzip -qo "$jar" -x 'META-INF/*' -d "$2"
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            local pkg
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            packages="$packages${packages:+:}$pkg"
        fi
    done
    AAR_PACKAGES=$packages
    AAR_RES=("${res_args[@]}")
}
unpack "$target/aars" "$target/classes" "$target/aar-unpacked"
main_packages=$AAR_PACKAGES
main_res=("${AAR_RES[@]}")
unpack "$target/test-aars" "$target/test-classes" "$target/test-aar-unpacked"

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
run aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${main_res[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$main_packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# Library R classes are not final, as in a library build.
find "$target/generated-sources/r" -name R.java ! -path '*/com/dortetra/postobonDos/R.java' \
    -exec sed -i 's/public static final int /public static int /; s/public static final int\[\] /public static int[] /' {} +
cat >"$target/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dortetra.postobonDos
EOF
