#!/usr/bin/env bash
# aapt (v1, Debian) over the app's res/ + the res/ of every AAR; writes
#   target/generated-sources/aapt/**/R.java: R of the app package and of each extra app-side package
#     (all symbols), and of each AAR package (only the symbols in its R.txt; same ids, like AGP)
#   target/android/resources.ap_: the resource APK Robolectric loads (binary resources mode)
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin unpacked the AARs.
# usage: aapt.sh <module basedir> <build directory> [extra app packages, ':'-separated] [R package, if not the manifest's]
set -euo pipefail
BASE=$1 OUT=$2 EXTRA_APP_PACKAGES=${3:-} R_PACKAGE=${4:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml APP_RES=$BASE/src/main/res ASSETS=$BASE/src/main/assets
AAR_DIR=$OUT/aar WORK=$OUT/android GEN=$OUT/generated-sources/aapt APK=$OUT/android/resources.ap_

mapfile -t MANIFESTS < <(find "$AAR_DIR" -name AndroidManifest.xml 2>/dev/null | sort)
dups=$(for m in "${MANIFESTS[@]}"; do dirname "$(dirname "$m")"; done | sort | uniq -d)
[[ -z $dups ]] || { echo "aapt.sh: several versions unpacked in $dups - run 'mvn clean'" >&2; exit 1; }

# up-to-date check (AAR dirs carry their version in the path)
fp=$( { echo "$EXTRA_APP_PACKAGES $FRAMEWORK_RES"; printf '%s\n' "${MANIFESTS[@]}"
        find "$MANIFEST" "$APP_RES" "$0" $([[ -d $ASSETS ]] && echo "$ASSETS") -printf '%p %T@ %s\n'; } | md5sum)
if [[ -f $WORK/fingerprint && -f $APK && $(< "$WORK/fingerprint") == "$fp" ]]; then
  echo "aapt.sh: resources up to date"; exit 0
fi
rm -rf "$WORK" "$GEN"; mkdir -p "$WORK" "$GEN"

# Rewrite aapt2-only syntax, which aapt v1 rejects, in the (copied / unpacked) res dirs:
#  <id name="x"/>                          -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  <attr name="android:x" format=".."/>    -> <attr name="android:x"/>     ("Attribute "android:x" has already been defined")
#  "@id/x" in layouts (forward reference)  -> "@+id/x"                     ("No resource found that matches the given name")
#  <dimen name="x">30%</dimen>             -> <item type="dimen" format="fraction" ..>  ("Fraction types not allowed")
#  <macro name="m">v</macro>, "@macro/m"   -> v inlined                    ("Found tag macro where item is expected")
fix_res() {
  find "$1" -path '*/values*/*.xml' -exec perl -pi -e '
    s#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
    s{(<attr\b[^>]*?name="android:[^"]*"[^>]*?/>)}{(my $t=$1)=~s/\s+format="[^"]*"//; $t}ge;
    s#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g' {} +
  find "$1" -path '*/layout*/*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
  grep -rlq '<macro ' "$1" && find "$1" -name '*.xml' -exec perl -0777 -e '
    my %m; for (@ARGV) { open my $h, "<", $_; my $t = <$h>; $m{$1} = $2 while $t =~ m#<macro name="([^"]+)">([^<]*)</macro>#g }
    for (@ARGV) { open my $h, "<", $_; my $t = <$h>; my $o = $t; $t =~ s#\s*<macro name="[^"]+">[^<]*</macro>##g;
      $t =~ s#\@macro/(\w+)#$m{$1} // "\@macro/$1"#ge; if ($t ne $o) { open my $w, ">", $_; print $w $t } }' {} +
  return 0
}
cp -r "$APP_RES" "$WORK/res-app"; fix_res "$WORK/res-app"
res_args=(-S "$WORK/res-app")                  # first -S wins: the app overrides the libraries
declare -A lib_symbols                         # AAR package -> its R.txt file(s)
for m in "${MANIFESTS[@]}"; do
  d=$(dirname "$m")
  [[ -d $d/res ]] && { fix_res "$d/res"; res_args+=(-S "$d/res"); }
  [[ -s $d/R.txt ]] && lib_symbols[$(grep -o -m1 'package="[^"]*"' "$m" | cut -d'"' -f2)]+="$d/R.txt "
done
[[ -d $ASSETS ]] && res_args+=(-A "$ASSETS")

cmd=(aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}"
     -J "$GEN" ${R_PACKAGE:+--custom-package "$R_PACKAGE"} --extra-packages "$EXTRA_APP_PACKAGES" --output-text-symbols "$WORK" -F "$APK")
"${cmd[@]}" > "$WORK/aapt.log" 2>&1 || { echo "${cmd[*]}" >&2; cat "$WORK/aapt.log" >&2; exit 1; }

# library R classes: the app's R.txt lines for the symbols listed in the library's R.txt
for pkg in "${!lib_symbols[@]}"; do
  dir=$GEN/${pkg//.//}; mkdir -p "$dir"
  # shellcheck disable=SC2086
  awk 'FILENAME != ARGV[ARGC-1] { want[$2 " " $3]; next } ($2 " " $3) in want' ${lib_symbols[$pkg]} "$WORK/R.txt" |
  sort -s -k2,2 | awk -v pkg="$pkg" '
    BEGIN { print "package " pkg ";\n\npublic final class R {" }
    $2 != type { if (type) print "  }"; type = $2; print "  public static final class " type " {" }
    { decl = $1; name = $3; $1 = $2 = $3 = ""; sub(/^ +/, ""); print "    public static final " decl " " name " = " $0 ";" }
    END { if (type) print "  }"; print "}" }' > "$dir/R.java"
done
echo "$fp" > "$WORK/fingerprint"
echo "aapt.sh: $(( ${#res_args[@]} / 2 )) res/asset dirs -> $APK ($(du -h "$APK" | cut -f1)), $(find "$GEN" -name R.java | wc -l) R.java"
