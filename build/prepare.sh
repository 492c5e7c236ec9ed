#!/bin/bash
# Unpacks the AARs that Maven copied (classes into the class path), then runs Debian's aapt over
# the app's res and the libraries' res to make R and the resource apk that Robolectric reads.
set -e
base="$1"; target="$2"
out="$target/aar-unpacked"
rm -rf "$out"; mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"
res_args=(); packages=()
for scope in main test; do
  classes="$target/classes"; [ "$scope" = test ] && classes="$target/test-classes"
  for aar in "$target/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    # the test folder repeats the main AARs: only the test-only ones go to test-classes
    [ "$scope" = test ] && [ -e "$target/aar-files/main/$(basename "$aar")" ] && continue
    dir="$out/$(basename "$aar" .aar)"
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/aapt" -F "$target/resources.ap_" \
  --extra-packages "$extra"
