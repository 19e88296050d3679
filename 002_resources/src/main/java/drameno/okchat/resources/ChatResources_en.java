/*
 * Supplies the English text for the chat client as key-value pairs: button and panel labels,
 * dialog titles, the numbered action and emotion texts, and the sound names with their file names.
 * The standard ResourceBundle machinery calls getContents on this ListResourceBundle subclass and
 * builds its lookup from the returned pairs. Callers then fetch each entry by its string key. The
 * "_en" suffix on the class name is what lets ResourceBundle.getBundle pick this class for an
 * English locale under the base name ChatResources.
 */
package drameno.okchat.resources;

import java.util.ListResourceBundle;

 /**
  * Each key here must also appear in any sibling locale bundle, or lookups for that locale fall
  * back to a parent bundle, or throw MissingResourceException when no parent has the key.
  */
 public class ChatResources_en extends ListResourceBundle{

  /**
   * Hands back the shared static array itself rather than a copy, so any change a caller makes to
   * its rows would alter the table for every later lookup.
   */
  public Object[][] getContents() {
      return keyValueArray;
  }

  /**
   * Every row is a {key, value} pair, and ListResourceBundle rejects a null key or value with a
   * NullPointerException. The numbered families pair up by their shared suffix: Action3 "Kiss"
   * goes with ActionTXT3 "sending kisses", and SND_name_4 "Kiss" goes with SND_file_4
   * "sound_kiss.wav". The count entries are strings that match their families: NummerActions "6"
   * for six actions, NummerEmotions "9" for nine emotions, and SND_nr "6" for six sounds. A new
   * numbered entry needs its count raised to stay in step.
   */
  static final Object[][] keyValueArray = {
  {"MainButtonClose" , "Close"},
  {"MainChoiceEmotions" , "Emotions"},
  {"MainButtonPMIgnore" , "PM Ignore"},
  {"MainChoiceActions" , "Actions"},
  {"MainChoiceMessColor" , "Mess.Color"},
  {"MainChoiceNickColor" , "NickColor"},
  {"MainBtnLblExit" , "Exit"},
  {"MainBtnLblClear" , "Clear"},
  {"MainBtnLblWhoWhere" , "Who,Where?"},
  {"MainBtnLblHelp" , "Help"},
  {"MainBtnLblOptions" , "Options"},
  {"MainBtnLblSilence" , "Silence"},
  {"MainBtnLblPMIgn" , "PM Ignore"},
  {"MainBtnLblAutoScroll" , "Stop Autoscroll"},
  {"MainBtnLblFloat" , "Float"},
  {"MainBtnLblEmbed" , "Embed"},
  {"MainBtnLblROOMS" , "ROOMS"},
  {"MainBtnLblUSERS" , "USERS"},
  {"MainBtnLblJoinR" , "Join Room"},
  {"MainBtnLblInfoR" , "Info Room"},
  {"MainBtnLblInfoU" , "Info User"},
  {"MainBtnLblPriv" , "Private"},
  {"MainBtnNewRoom" , "NewRoom"},
  {"MainLblNewRoom" , "Add NewRoom"},
  // Actions
  {"NummerActions" , "6"},
  // Actions - START
  {"Action1" , "Hello"},
  {"Action2" , "Smile"},
  {"Action3" , "Kiss"},
  {"Action4" , "Come back"},
  {"Action5" , "Dip"},
  {"Action6" , "Pardon"},
  // Actions - END

  // Actions TXT - START
  {"ActionTXT1" , "greeting everybody in the room"},
  {"ActionTXT2" , "groans laughly"},
  {"ActionTXT3" , "sending kisses"},
  {"ActionTXT4" , "will come back in a short while"},
  {"ActionTXT5" , "buying everyone in room a whiskey"},
  {"ActionTXT6" , "say 'Pardon me'"},
  // Actions TXT - END

  // Emotions
  {"NummerEmotions" , "9"},

  // Emotions - START
  {"Emotion1" , "smile"},
  {"Emotion2" , "agree"},
  {"Emotion3" , "apologize"},
  {"Emotion4" , "beg"},
  {"Emotion5" , "cheer"},
  {"Emotion6" , "flirt"},
  {"Emotion7" , "listen"},
  {"Emotion8" , "cry"},
  {"Emotion9" , "okChat"},
  // Emotions - END

  // Emotions TXT - START
  {"EmotionTXT1" , "sexy smile"},
  {"EmotionTXT2" , "agrees"},
  {"EmotionTXT3" , "apologizes"},
  {"EmotionTXT4" , "begs like a dog"},
  {"EmotionTXT5" , "cheers"},
  {"EmotionTXT6" , "flirts with the room"},
  {"EmotionTXT7" , "listens attentively"},
  {"EmotionTXT8" , "crying"},
  {"EmotionTXT9" , "okChat!s"},
  // Emotions TXT - END


  {"InfoPanelUsers" , "Users:"},
  {"InfoPanelRoom" , "Room:"},
  {"InfoPanelNick" , "Nick:"},
  {"SilenceTitle" , "Properties"},
  {"PMIgnoreTitle" , "Properties"},
  {"SilenceLBNotSilence" , "Not Silence:"},
  {"SilenceLBSilence" , " Silence:"},
  {"PMIgnoreLBNotIgnore" , "Not Ignore PM from:"},
  {"PMIgnoreLBIgnore" , " Ignore PM from:"},

  // PMW=Private Message Window
  {"PMW_Title" , "Send Direct Message"},
  {"PMW_lbl_SendMessage" , "Send Message To:"},
  {"PMW_lbl_Msg" , "Message:"},
  {"PMW_btn_Send" , "  SEND  "},
  {"PMW_btn_Cancel" , " CANCEL "},

  // OP = okChat Options   
  {"OP_Title" , " okChat Options "},
  {"OP_txt_Example" , "Message"},
  {"OP_chk_box" , "Server messages on/off"},
  {"OP_btn_Ok" , "OK"},
  {"OP_btn_Cancel" , "Cancel"},

  // PSW - Password 
  {"PSW_Title" , "Password required"},
  {"PSW_btn_Ok" , "OK"},
  {"PSW_btn_Cancel" , "Cancel"},
  {"PSW_lbl_Password","Password"},

  //  ANR - Add New Room
  {"ANR_Title" , "Add New Room"},
  {"ANR_lbl_RN" , "Room name"},
  {"ANR_chkbox_withPass" , "With password"},
  {"ANR_lbl_Password", "Password"},
  {"ANR_lbl_again" , "Again"},
  {"ANR_btn_Ok" , "OK"},
  {"ANR_btn_Cancel" , "Cancel"},

  //  CCS - Custom Color Setting
  {"CCS_Title" , "Custom Color - Private message"},
  {"CCS_btn_Ok" , "OK"},
  {"CCS_btn_Cancel" , "Cancel"},

  {"LBL_Rooms", "ROOMS"},
  {"LBL_Users", "USERS"},

  // Sound Labels & Files
  // ==========================
  {"SND_nr", "6"},
  {"SND_Label", "Sounds"},

  {"SND_name_1", "Yahoo"},
  {"SND_name_2", "No"},
  {"SND_name_3", "Yes"},
  {"SND_name_4", "Kiss"},
  {"SND_name_5", "Oh boy"},
  {"SND_name_6", "Hi"},

  {"SND_file_1", "sound_yahoo.au"},
  {"SND_file_2", "sound_no.au"},
  {"SND_file_3", "sound_yes.au"},
  {"SND_file_4", "sound_kiss.wav"},
  {"SND_file_5", "sound_ohboy.au"},
  {"SND_file_6", "sound_hi.au"},

  // Sound message text and its color
  {"SND_msg","send Sound"},
  {"SND_color","|0|220|0|"},
  // ==========================

  };



}
