#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:copy filled target/dependency:
# unpacks AAR/JAR classes into target/classes, links all res/ with aapt, compiles the R classes,
# writes Robolectric's test_config.properties.
set -euo pipefail
T=$PWD/target; C=$T/classes; P=com.obvivio.instapp; S=()
rm -rf $T/aar $T/r; mkdir -p $T/aar $T/r $C/com/android/tools
for f in $T/dependency/*.aar; do
  n=$T/aar/$(basename $f .aar); unzip -qo $f -d $n; unzip -qo $n/classes.jar -d $C
  [ -d $n/res ] && S+=(-S $n/res)
  P+=:$(grep -o '[[:space:]]package="[^"]*"' $n/AndroidManifest.xml | cut -d'"' -f2)
done
for f in $T/dependency/*.jar; do unzip -qo $f -d $C; done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $P -J $T/r -F $T/resources.ap_
javac -nowarn -d $C $(find $T/r -name R.java)
printf '%s\n' android_resource_apk=$T/resources.ap_ android_custom_package=com.obvivio.instapp.downloadersavekaro \
  > $C/com/android/tools/test_config.properties
