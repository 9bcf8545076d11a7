#!/usr/bin/env bash
# Fetches the Android libraries of android-libs.txt, puts their classes on the class paths and
# makes the R classes of the libraries with aapt (Maven's resolver can't read AndroidX POMs).
set -euo pipefail
cd "$(dirname "$0")"
APP_PKG=org.valdevex.android
mkdir -p target
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>l</artifactId><version>1</version><build><plugins><plugin>
<artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><configuration><outputDirectory>libs</outputDirectory><artifactItems>'
  grep -v '^#' android-libs.txt | awk -F: 'NF==4{printf "<artifactItem><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type></artifactItem>\n",$1,$2,$3,$4}'
  echo '</artifactItems></configuration></plugin></plugins></build></project>'; } > target/libs-pom.xml
mvn -q -B -f target/libs-pom.xml dependency:copy
rm -rf target/aar target/generated-sources/r; mkdir -p target/classes target/aar target/generated-sources/r target/test-classes/com/android/tools
res=(); pkgs=()
for f in target/libs/*; do d=target/aar/$(basename "${f%.*}"); case $f in
 *.jar) unzip -qqo "$f" -d target/classes;;
 *.aar) unzip -qqo "$f" -d $d; [ -f $d/classes.jar ] && unzip -qqo $d/classes.jar -d target/classes
   [ -s $d/R.txt ] || continue; pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml|head -1)")
   [ -d $d/res ] || continue; rm -rf $d/res/*-v3[0-9]*
   find $d/res -name '*.xml' -path '*/values*' -exec sed -i -e 's#<id name=#<item type="id" name=#g' -e '/android:lStar/d' {} +
   res+=(-S $d/res);; esac; done
rm -rf target/classes/module-info.class target/classes/META-INF/versions   # else kotlinc sees a named module
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/generated-sources/r -F target/resources.ap_
rm target/generated-sources/r/${APP_PKG//.//}/R.java     # the app keeps its hand-written R.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" $APP_PKG > target/test-classes/com/android/tools/test_config.properties
