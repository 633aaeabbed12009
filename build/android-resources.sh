#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path, and runs Debian's aapt once to make R
# (for the app and every AAR package) and the resource APK that Robolectric loads.
# $1: the framework-res.apk to link against.
set -euo pipefail
framework=$1
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
    rel=${aar#$target/aars/}
    dir="$target/aar/${rel%.aar}"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # androidx.test's AARs come with Robolectric and belong to the tests only.
    case "$rel" in
        androidx/*) classes="$target/test-classes" ;;
        *) classes="$target/classes" ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$classes"
    fi
    if [ "$classes" = "$target/classes" ]; then
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.apk"
