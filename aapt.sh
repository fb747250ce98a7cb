#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into TARGET/aar, puts their classes into TARGET/classes and
# makes the R classes and TARGET/resources.ap_ with aapt.
set -e
target=$1
cd "$(dirname "$0")"
mkdir -p "$target/classes" "$target/r"
res=(-S src/main/res)
packages=com.prisalor.layout:com.gu.toolargetool:com.teldeza.simplezxing
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)
    [ -n "$package" ] && packages=$packages:$package
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
