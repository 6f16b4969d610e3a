#!/bin/bash
# Starts the servers the tests use, in the background, on 127.0.0.1 only.
# Needs `npm install --prefix stubs` first (stubs/package.json).
cd "$(dirname "$0")"
# Azure Blob: the Azurite emulator, blob service on port 10000 (path-style URLs http://127.0.0.1:10000/<account>).
mkdir -p /tmp/azurite && node_modules/.bin/azurite-blob --blobHost 127.0.0.1 --blobPort 10000 --location /tmp/azurite --silent --skipApiVersionCheck > /tmp/azurite.log 2>&1 &
# AWS S3: s3rver, an S3-compatible server, on port 4568 (path-style). It keeps aws-chunked bodies as sent, so the
# app signs with S3 (V2) signatures when pointed at it; it accepts any well-formed one of those.
mkdir -p /tmp/s3rver && node_modules/.bin/s3rver -d /tmp/s3rver -a 127.0.0.1 -p 4568 --silent --allow-mismatched-signatures > /tmp/s3rver.log 2>&1 &
# Vendor hosts (www.vendor.example, downloads.example): stubs/vendor/VendorHost.java on port 8092, latest version 0.9.3,
# serving /tmp/vendor-downloads/SurveyApp.apk (300 KB of random bytes made here).
mkdir -p /tmp/vendor-downloads && { [ -f /tmp/vendor-downloads/SurveyApp.apk ] || head -c 300000 /dev/urandom > /tmp/vendor-downloads/SurveyApp.apk; }
java vendor/VendorHost.java 8092 0.9.3 /tmp/vendor-downloads > /tmp/vendor-host.log 2>&1 &
# ArcGIS Online (portal, hosted FeatureServer, geometry project): stubs/arcgis/ArcGisOnline.java on port 8091.
java arcgis/ArcGisOnline.java 8091 > /tmp/arcgis-online.log 2>&1 &
for p in 10000 4568 8092 8091; do for i in $(seq 600); do (echo > /dev/tcp/127.0.0.1/$p) 2>/dev/null && break; sleep 0.2; done; done
