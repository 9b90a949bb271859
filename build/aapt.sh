#!/usr/bin/env bash
# Links the app's resources with those of the unpacked AARs (target/aar/*/res) by Debian's aapt:
# R.java for the app package, the packages the code imports R from and each AAR's own package,
# and target/resources.ap_, the resource package that Robolectric loads.
set -euo pipefail
base="$1"; target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
own="ex.f:ex.common:com.zenretec.library:com.melrevik.libclean:com.melrevik.download:com.galdetix.bigdatalog"
args=(-S "$base/src/main/res")
extra="$own"
for dir in "$target"/aar/*/; do
  name=$(basename "$dir")
  case " $AAPT_SKIP " in *" $name "*) continue ;; esac
  [ -d "$dir/res" ] || continue
  res="$dir/res"
  if grep -rqs '<id name=\|<attr format="[^"]*" name="android:' "$res/values" || grep -rqs 'layout_constraint' "$res"/layout*; then
    # aapt v1 knows <item type="id" name="..."/>, not the newer <id name="..."/>, nor a format given to an android:
    # attribute (constraintlayout's styleables); layouts that use
    # ConstraintLayout's attributes are left out, and ids the others borrow from them declared
    fixed="$target/aar-res/$name"; rm -rf "$fixed"; mkdir -p "$fixed"; cp -r "$res"/. "$fixed"
    sed -i 's/<id name=/<item type="id" name=/g' "$fixed"/values*/*.xml
    sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$fixed"/values*/*.xml
    grep -rls 'layout_constraint' "$fixed"/layout* | xargs -r rm || true
    find "$fixed" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res="$fixed"
  fi
  args+=(-S "$res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra="$extra:$pkg"
done
assets="$base/src/main/assets"
[ -d "$assets" ] && args+=(-A "$assets")
aapt package -f -m --auto-add-overlay --custom-package com.zenretec --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" -J "$gen" --extra-packages "$extra" "${args[@]}" -F "$target/resources.ap_"
