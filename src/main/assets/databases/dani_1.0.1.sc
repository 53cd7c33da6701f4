INSERT OR REPLACE INTO systemSetting (key, value) VALUES ('STORE_NAME', '%s');
