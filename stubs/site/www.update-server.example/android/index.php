{"versionCode":2,"versionName":"1.1"}
