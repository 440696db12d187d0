#!/usr/bin/env bash
# Makes R.java for the app's packages and every library package, and the resource apk that Robolectric reads,
# with Debian's aapt from src/main/res, src/main/AndroidManifest.xml and the AARs' res (android-deps/target/aar-res).
# Usage: aapt.sh <repository root> <app target dir>
set -euo pipefail
top="$1"; t="$2"; libs="$top/android-deps/target/aar-res"
FW=/usr/share/android-framework-res/framework-res.apk
gen="$t/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen" "$t/test-classes/com/android/tools"
args=(-S "$top/src/main/res")
for pat in 'material-*' 'appcompat-[0-9]*' '*'; do
  for d in "$libs"/$pat; do
    [ -d "$d" ] || continue
    case " ${args[*]} " in *" $d "*) continue;; esac
    args+=(-S "$d")
  done
done
pkgs="$( (grep -v '^\s*#' "$top/build/r-packages.txt"; cat "$libs/packages.txt") | grep -v '^ai\.mint\.keyboard$' | sort -u | paste -sd: )"
assets=(); [ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" "${args[@]}" \
  "${assets[@]}" -I "$FW" -J "$gen" -F "$t/resources.ap_" --extra-packages "$pkgs"
python3 "$top/build/fix-r.py" "$gen"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=ai.mint.keyboard
PROPS
