#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars and target/test-aars, then makes R.java and the
# resource package that Robolectric reads with Debian's aapt, the app's resources first, each library's
# res/ after them and every library package named so that its R class is made too.
set -euo pipefail
cd "$(dirname "$0")/.."
for aar in target/aars/*.aar target/test-aars/*.aar; do
    [ -e "$aar" ] || continue
    out="${aar%.aar}"
    rm -rf "$out" && mkdir -p "$out"
    (cd "$out" && jar xf "../$(basename "$aar")")
done
res=()
packages=()
for dir in target/aars/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
    "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
