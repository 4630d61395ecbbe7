#!/usr/bin/env bash
# Makes R.java (for the app and every library package) and the resources apk with Debian's aapt,
# from src/main/res and the AARs' res (unpacked by the libs module into libs/target/aars),
# and writes the class-path file through which Robolectric loads them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=app/target
AARS=libs/target/aars
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
LIBRES=$T/aars-res
mkdir -p "$GEN" "$LIBRES" "$T/robolectric-config/com/android/tools"

# aapt v1 rejects three aapt2-only forms in the AARs' resources: rewrite them in copies.
packages=()
res_args=()
for aar in "$AARS"/*/; do
  name=$(basename "$aar")
  [ -f "$aar/AndroidManifest.xml" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  [ -d "$aar/res" ] || continue
  out=$LIBRES/$name
  if [ ! -f "$out.done" ]; then
    rm -rf "$out"; cp -r "$aar/res" "$out"
    find "$out" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="\1"/>#g'
    find "$out" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    touch "$out.done"
  fi
  res_args+=(-S "$out")
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.syleren.sgbuses$' | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.apk" --extra-packages "$extra"

root=$(pwd)
cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$T/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.syleren.sgbuses
PROPS
