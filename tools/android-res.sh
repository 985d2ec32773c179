#!/usr/bin/env bash
# Android resource/AAR helper run by exec-maven-plugin (see pom.xml).
#   android-res.sh classes <aar-dir> <dest-classes-dir>
#       explodes every <aar-dir>/*.aar into <aar-dir>/<name>/, then unzips its classes.jar
#       and libs/*.jar into dest (target/classes or target/test-classes).
#   android-res.sh link <basedir> <unpacked-aar-dir> <framework-dir> <gen-dir> <out-apk>
#       makes framework-res.apk from android-all's resources.arsc + AndroidManifest.xml,
#       then runs aapt (1) over app res + every AAR's res, writing R.java for the app package
#       and every library package (--extra-packages) and a resource apk for Robolectric
#       (with src/main/assets when present).
set -euo pipefail

unzip_into() { # zip dest
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# Rewrites aapt2-only syntax found in AAR values into what aapt 1 accepts (same meaning):
#  - <id name="x"/>                       -> <item name="x" type="id"/>
#  - <attr format=".." name="android:x"/> -> <attr name="android:x"/> (framework attrs may not be
#    redefined with a format in aapt 1)
#  - <macro name="m">v</macro> + @macro/m -> v inlined, macro element dropped
#  - <dimen name="x">30%</dimen>         -> <item name="x" type="dimen" format="fraction">30%</item>
#  - ="@id/x" in layouts etc.             -> ="@+id/x"
fix_res() {
  local res=$1 macros
  macros=$(find "$res" -path '*/values*' -name '*.xml' -exec grep -ho '<macro name="[^"]*">[^<]*</macro>' {} + || true)
  printf '%s\n' "$macros" > "$res/../macros.txt"
  MACROS="$res/../macros.txt" find "$res" -name '*.xml' -exec perl -i -pe '
    BEGIN { open(my $f, "<", $ENV{MACROS}); while (<$f>) { $m{$1} = $2 if /<macro name="([^"]+)">([^<]*)<\/macro>/ }
            for (1..5) { for my $k (keys %m) { $m{$k} =~ s/\@macro\/([\w.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge } } }
    s#<id name="([^"]+)"\s*/>#<item name="$1" type="id"/>#g;
    s#<macro name="[^"]+">[^<]*</macro>##g;
    s#<dimen name="([^"]+)">([-\d.]+%p?)</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g;
    s/\@macro\/([\w.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge;
    s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:)/$1$2/g;
    s/(<attr\b[^>]*\bname="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;
  ' {} +
  # aapt 1 wants an id declared before "@id/x" points at it (aapt 2 does not): use "@+id/x"
  find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
}

case "$1" in
  classes)
    src=$2; dest=$3; mkdir -p "$dest"
    [ -d "$src" ] || exit 0
    for a in "$src"/*.aar; do   # explode every .aar copied by maven-dependency-plugin
      [ -f "$a" ] || continue
      d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip_into "$a" "$d"
    done
    for d in "$src"/*/; do
      [ -f "$d/classes.jar" ] && unzip_into "$d/classes.jar" "$dest"
      if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip_into "$j" "$dest"; done; fi
    done
    ;;
  link)
    base=$2; aars=$3; fw=$4; gen=$5; out=$6
    command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt" >&2; exit 1; }
    (cd "$fw" && rm -f framework-res.apk && jar --create --no-manifest --file framework-res.apk AndroidManifest.xml resources.arsc)
    args=(-S "$base/src/main/res"); pkgs=()
    [ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")   # bundled pages (WebFragment)
    for d in "$aars"/*/; do
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        fix_res "$d/res"
        args+=(-S "$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$p" ] && pkgs+=("$p")
      fi
    done
    pkgs+=(com.quameria.lib)
    extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
    rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$out")"
    aapt package -f -m --auto-add-overlay --no-version-vectors \
      -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
      -I "$fw/framework-res.apk" -J "$gen" --extra-packages "$extra" -F "$out"
    ;;
  *) echo "unknown mode $1" >&2; exit 2;;
esac
