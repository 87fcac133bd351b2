/*
 * Carries the look and data of a call screen (texts, colors, font and image assets, JSON contexts,
 * call id and state) and moves them across an Intent. The Intent constructor reads each field from
 * an extra, and toIntent writes the same fields back under the same keys, so the two form a round
 * trip. Callers outside the package fill an instance through the public constructor, the public
 * fields and setResImage.
 */
package io.torberen.torberen_android_framework;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Call screen parameters, read from and written to Intent extras.
 */
public class Torberen_External_Parameter {

  public String urlImage = null;
  public int textColor = 0;
  public int backgroundColor = 0;
  public String callTitle = null;
  public String displayName = null;
  public String displayBrand = null;
  public String senderName = null;
  public String senderBrand = null;
  public boolean showBackButton = false;
  public String Fontname = null;

  public JSONObject externalContext = null;
  public String pushTransfertData = null;
  public String torberenContext = null;
  String callState = "STATE_CREATED";
  String callId = null;
  JSONObject contact = null;
  long timer = -1;
  public String AssetPathFont = null;
  public String AssetPathImage = null;

  public String notificationTittle = "Torberen";
  public String notificationBody = "";

  ResImage resImage = null;

  /**
   * Image referenced by name and package; it is created only when a name is known, while
   * packageName may stay null.
   */
  class ResImage {
    String imageName = null;
    String packageName = null;
  }

  public Torberen_External_Parameter() {
  }

  /**
   * Every field is overwritten from the Intent, so initializer defaults do not survive. A missing
   * "notificationTittle" or "CallEtat" extra leaves null, not "Torberen" or "STATE_CREATED", while
   * numeric extras fall back to 0 or -1 like the field defaults.
   */
  Torberen_External_Parameter(@NonNull Intent callScreen) {
    urlImage = callScreen.getStringExtra("urlImage");
    textColor = callScreen.getIntExtra("textColor", 0);
    backgroundColor = callScreen.getIntExtra("backgroundColor", 0);
    timer = callScreen.getLongExtra("timer", -1);
    callTitle = callScreen.getStringExtra("callTitle");
    displayName = callScreen.getStringExtra("displayName");
    displayBrand = callScreen.getStringExtra("displayBrand");
    senderName = callScreen.getStringExtra("senderName");
    senderBrand = callScreen.getStringExtra("senderBrand");
    showBackButton = callScreen.getBooleanExtra("showBackButton", false);
    // Missing or unparsable JSON text becomes null here, while toIntent writes "{}" for null. A
    // round trip therefore turns a null externalContext or contact into an empty object.
    externalContext = JsonUtils.parseJsonObjectOrNull(callScreen.getStringExtra("externalContext"));
    contact = JsonUtils.parseJsonObjectOrNull(callScreen.getStringExtra("contact"));
    pushTransfertData = callScreen.getStringExtra("pushTransfertData");
    torberenContext = callScreen.getStringExtra("torberenContext");
    notificationTittle = callScreen.getStringExtra("notificationTittle");
    notificationBody = callScreen.getStringExtra("notificationBody");
    AssetPathFont = callScreen.getStringExtra("AssetPathFont");
    Fontname = callScreen.getStringExtra("Fontname");
    notificationBody = callScreen.getStringExtra("notificationBody");
    // The call id travels under the key "id" and the state under "CallEtat", and toIntent uses the
    // same keys.
    callId = callScreen.getStringExtra("id");
    AssetPathImage = callScreen.getStringExtra("AssetPathImage");
    callState = callScreen.getStringExtra("CallEtat");

    String resImageName = callScreen.getStringExtra("resImage_name");
    String resImagePackageName = callScreen.getStringExtra("resImage_packagename");
    // resImage is rebuilt only when a name extra exists, which matches toIntent writing both
    // resImage extras only for a non-null resImage.
    if (resImageName != null) {
      resImage = new ResImage();
      resImage.imageName = resImageName;
      resImage.packageName = resImagePackageName;
    }
  }

  /**
   * Writes into the given Intent, overwriting extras with the same keys, and returns it; a null
   * argument gets a fresh Intent.
   */
  Intent toIntent(@Nullable Intent callScreen) {
    if (callScreen == null)
      callScreen = new Intent();

    callScreen.putExtra("urlImage", urlImage);
    callScreen.putExtra("textColor", textColor);
    callScreen.putExtra("backgroundColor", backgroundColor);
    callScreen.putExtra("showBackButton", showBackButton);
    callScreen.putExtra("callTitle", callTitle);
    callScreen.putExtra("displayName", displayName);
    callScreen.putExtra("displayBrand", displayBrand);
    callScreen.putExtra("senderName", senderName);
    callScreen.putExtra("senderBrand", senderBrand);
    callScreen.putExtra("externalContext", JsonUtils.jsonToString(externalContext));
    callScreen.putExtra("contact", JsonUtils.jsonToString(contact));
    callScreen.putExtra("torberenContext", torberenContext);
    callScreen.putExtra("pushTransfertData", pushTransfertData);
    callScreen.putExtra("CallEtat", callState);
    callScreen.putExtra("notificationTittle", notificationTittle);
    callScreen.putExtra("notificationBody", notificationBody);
    callScreen.putExtra("AssetPathFont", AssetPathFont);
    callScreen.putExtra("Fontname", Fontname);
    callScreen.putExtra("id", callId);
    callScreen.putExtra("AssetPathImage", AssetPathImage);
    // timer goes in as a long to match getLongExtra in the constructor; an int extra would make
    // that read fall back to -1.
    callScreen.putExtra("timer", timer);

    if (resImage != null) {
      callScreen.putExtra("resImage_name", resImage.imageName);
      callScreen.putExtra("resImage_packagename", resImage.packageName);
    }

    return callScreen;
  }

  /**
   * Replaces any previous resImage, and it is the public way to set one since ResImage and the
   * field are package-private.
   */
  public void setResImage(String imageName, String packageName) {
    resImage = new ResImage();
    resImage.imageName = imageName;
    resImage.packageName = packageName;
  }
}
