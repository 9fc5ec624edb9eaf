#!/usr/bin/env bash
# Drops each *_ViewBinding that ButterKnife's processor generated where the first commit holds the class itself.
# Called by Maven (pom.xml, generate-resources) from the project root.
set -euo pipefail
gen=target/generated-sources/butterknife
[ -d $gen ] || exit 0
cd $gen
find . -name '*_ViewBinding.java' | while read -r f; do
  if [ -f "../../../src/main/java/$f" ]; then rm "$f"; fi
done
exit 0
