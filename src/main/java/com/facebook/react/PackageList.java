package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.intercom.reactnative.IntercomPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The React Native packages of the app's npm dependencies, as React Native's Gradle plugin
 * generates this class when it autolinks them: the core package, AsyncStorage and Intercom.
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new AsyncStoragePackage(),
      new IntercomPackage()
    ));
  }
}
