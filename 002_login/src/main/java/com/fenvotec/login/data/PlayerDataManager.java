/*
 * Keeps player accounts, each a salted password hash and a credit balance, in one JSON file in the
 * config directory, keyed by lowercased name. loadData must run first, because data stays null
 * until then and every other method dereferences it. Each method that changes an account rewrites
 * the whole file at once.
 */
package com.fenvotec.login.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvotec.login.utils.Utils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class PlayerDataManager {
    private final File dataFile = new File(FabricLoader.getInstance().getConfigDir().toFile(), "yrc-login-data.json");
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private PlayerData data;

    /**
     * A missing file yields empty data that is written out straight away. A file Gson parses to
     * null, such as an empty one, also falls back to empty data.
     */
    public void loadData() {
        try {
            if (!dataFile.exists()) {
                data = new PlayerData();
                saveData();
            } else {
                try (FileReader reader = new FileReader(dataFile)) {
                    data = gson.fromJson(reader, PlayerData.class);
                }
                if (data == null) {
                    data = new PlayerData();
                }
            }
        } catch (Exception e) {
            // 读不出的文件改名留存，免得之后保存的空数据把它覆盖
            dataFile.renameTo(new File(dataFile.getPath() + ".broken"));
            // Whether or not the rename succeeds, the manager continues with no accounts.
            data = new PlayerData();
            e.printStackTrace();
        }
    }

    /**
     * Failures are only printed and never thrown, so callers cannot tell whether the write
     * happened.
     */
    public void saveData() {
        try (FileWriter writer = new FileWriter(dataFile)) {
            gson.toJson(data, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isRegistered(String name) {
        // Names are lowercased on every lookup and store, so "Steve" and "steve" share one
        // account.
        return data.accounts.containsKey(name.toLowerCase());
    }

    public void register(String name, String password) {
        // New accounts start with 100 credit. put replaces any account under the same lowercased
        // name, including its credit.
        Account account = new Account(Utils.hashPassword(password), 100);
        data.accounts.put(name.toLowerCase(), account);
        saveData();
    }

    public boolean login(String name, String password) {
        String key = name.toLowerCase();
        if (!data.accounts.containsKey(key)) {
            return false;
        }
        return Utils.checkPassword(password, data.accounts.get(key).password);
    }

    public int getCredit(String name) {
        // Precondition: the name must be registered. For an unknown name, get returns null and
        // reading credit throws NullPointerException.
        return data.accounts.get(name.toLowerCase()).credit;
    }

    /**
     * Unknown names are ignored without saving. A negative amount subtracts, and int arithmetic
     * wraps on overflow.
     */
    public void addCredit(String name, int amount) {
        String key = name.toLowerCase();
        if (data.accounts.containsKey(key)) {
            Account acc = data.accounts.get(key);
            acc.credit += amount;
            saveData();
        }
    }

    public static class PlayerData {
        public Map<String, Account> accounts = new HashMap<>();
    }

    public static class Account {
        // 密码的加盐哈希
        public String password;
        public int credit;

        public Account(String password, int credit) {
            this.password = password;
            this.credit = credit;
        }
    }
}
