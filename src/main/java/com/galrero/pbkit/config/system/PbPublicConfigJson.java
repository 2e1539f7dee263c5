/*
 * A lazily created singleton over PbPublicConfig.json that answers whether a contract ID starts
 * with one of the configured arbitrage prefixes. The prefixes come from the wtTlhy array in the
 * future section and are cached on first use.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/**
 * 公共json配置文件解析类
 */
public class PbPublicConfigJson extends PbConfigBaseJson {

  private static PbPublicConfigJson instance;

  private ArrayList<String> contractPrefixes;

  private PbPublicConfigJson(Context context, String jsonFileName) {
    super(context, jsonFileName);
  }

  /**
   * The first call needs PbGlobalData to already hold a context.
   */
  public static PbPublicConfigJson getInstance() {
    if (instance == null) {
      Context context = PbGlobalData.getInstance().getContext();
      String fileName = "PbPublicConfig.json";
      instance = new PbPublicConfigJson(context, fileName);
    }
    return instance;
  }

  private ArrayList<String> getContractPrefixes() {
    if (contractPrefixes == null) {
      loadContractPrefixes();
    }
    return contractPrefixes;
  }

  /**
   * Each non-empty code gets a trailing space, so code SP is stored as "SP " and matches "SP X"
   * but not "SPX". An absent or empty array leaves the cache null, so loading is tried again on
   * the next call.
   */
  private void loadContractPrefixes() {
    ArrayList codeArray = instance.readFieldJSONArray("future", "wtTlhy");
    if (codeArray == null || codeArray.isEmpty())
      return;
    contractPrefixes = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < codeArray.size(); i++) {
      String code = (String) codeArray.get(i);
      if (TextUtils.isEmpty(code))
        continue;
      builder.append(code);
      builder.append(" ");
      contractPrefixes.add(builder.toString());
      builder.delete(0, builder.length());
    }
  }

  public boolean isArbitrageContract(String contractId) {
    ArrayList<String> prefixes = getContractPrefixes();
    if (prefixes == null || prefixes.isEmpty() || TextUtils.isEmpty(contractId)) {
      return false;
    }
    for (int i = 0; i < prefixes.size(); i++) {
      String prefix = prefixes.get(i);
      if (contractId.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  public void reloadConfig() {
    super.reloadConfig("PbPublicConfig.json");
  }
}
