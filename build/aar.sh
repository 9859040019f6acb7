#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that Maven copied to target/aar, puts
# their classes on the main and test class paths, and makes R with Debian's aapt from the app's
# res and the AARs' res.
set -e
cd "$(dirname "$0")/.."
t=target
res=(-S src/main/res)
packages=()
for scope in compile runtime test; do
  out=$t/classes
  [ $scope = test ] && out=$t/test-classes
  mkdir -p $out
  for aar in $t/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
      # aapt 10 reads no <id name="x"/> in values
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
# the config server stand-in's key, which the tests' JVM trusts (pom.xml)
[ -f $t/config.jks ] || keytool -genkeypair -keystore $t/config.jks -storetype JKS -storepass configserver \
  -keypass configserver -alias config -keyalg RSA -dname CN=config.example -ext san=dns:config.example -validity 3650 2>/dev/null
