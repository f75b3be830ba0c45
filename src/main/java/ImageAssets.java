/*
 * Keeps every game image in a static field and loads or drops them in groups: logos, menu images
 * and in-game images. Each load method fills only fields that are still null, so repeated calls
 * reuse images already loaded. Each unload method sets its group to null so the images can be
 * garbage-collected once nothing else refers to them. All files come from the /image/ resource
 * folder through loadImage. Sprite sheets hold several frames side by side, and the drawing
 * classes divide their width by the frame count.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageAssets
{

  public static Image logo1      = null;
  public static Image logo2      = null;
  public static Image blood1       = null;
  public static Image blood2       = null;
  public static Image player       = null;
  public static Image bullet1      = null;
  public static Image bullet2      = null;
  public static Image bullet3      = null;
  public static Image bullet4      = null;
  public static Image bullet5      = null;
  public static Image bullet6      = null;
  public static Image gun  = null;
  public static Image map1         = null;
  public static Image map2         = null;
  public static Image enemyImage0      = null;
  public static Image enemyImage1      = null;
  public static Image enemyImage2      = null;
  public static Image enemyImage3      = null;
  public static Image enemyImage4      = null;
  public static Image enemyShotImage0      = null;
  public static Image enemyShotImage4      = null;
  public static Image enemyShotImage3      = null;
  public static Image splash       = null;
  public static Image menuFont     = null;
  public static Image button       = null;
  public static Image yesNo        = null;

  public static Image detonateImage0     = null;
  public static Image detonateImage1     = null;
  public static Image detonateImage2     = null;

  public static Image boss1        = null;
  public static Image bossShot1    = null;
  public static Image boss2        = null;
  public static Image bossShot2    = null;

  public static Image over = null;

  public static Image numberBig = null;

  public static Image bomb1 = null;
  public static Image bomb2 = null;
  public static Image bombRind = null;
  
  public static Image rect = null;
  
  public static final void loadLogos()  {
    // Only logo1 is checked, so both logos load together or not at all.
    if (logo1 == null) {
      logo1 = loadImage("logo1");
      logo2 = loadImage("logo2");
    }
  }

  public static final void unloadLogos() {
    logo1 = null;
    logo2 = null;
  }

  public static final void loadMenuImages() {
	if( rect == null ){
		rect = loadImage("rect" );
	}
    if (splash == null)   splash = loadImage("splash");
    if (menuFont == null) menuFont = loadImage("menufont");
    if (button == null)   button = loadImage("button");
    if (yesNo == null)    yesNo = loadImage("yes_no");

    // The gun image is also loaded by loadGameImages and is cleared only by unloadGameImages, so
    // it survives unloadMenuImages.
    if (gun == null)    gun = loadImage("gun");
  }

  public static final void unloadMenuImages() {
    splash = null;
    menuFont = null;
    button = null;
    yesNo = null;
    rect = null;
  }
  
  /**
   * Covers everything drawn during play by Player2, EnemySprite, Bullet and Gun. Call it before
   * any of their draw or size methods, which read these fields directly.
   */
  public static final void loadGameImages() {
	  if (blood1 == null)   blood1 = loadImage("blood1");
	  if (blood2 == null)   blood2 = loadImage("blood2");
	  if (player == null)  player = loadImage("player");
	  if (map1 == null)    map1 = loadImage("map1");
      if (map2 == null)    map2 = loadImage("map2");

      if (bullet1 == null) bullet1 = loadImage("bullet1");
      if (bullet2 == null) bullet2 = loadImage("bullet2");
      if (bullet3 == null) bullet3 = loadImage("bullet3");
      if (bullet4 == null) bullet4 = loadImage("bullet4");
      if (bullet5 == null) bullet5 = loadImage("bullet5");
      if (bullet6 == null) bullet6 = loadImage("bullet6");

      if (gun == null) gun = loadImage("gun");

	  if (enemyImage0 == null) enemyImage0 = loadImage("enemyImage0");
	  if (enemyImage1 == null) enemyImage1 = loadImage("enemyImage1");

      if (enemyImage2 == null) enemyImage2 = loadImage("enemyImage2");
      if (enemyImage3 == null) enemyImage3 = loadImage("enemyImage3");
      if (enemyImage4 == null) enemyImage4 = loadImage("enemyImage4");

      if (enemyShotImage0 == null) enemyShotImage0 = loadImage("enemyShotImage0");
      if (enemyShotImage4 == null) enemyShotImage4 = loadImage("enemyShotImage4");
      if (enemyShotImage3 == null) enemyShotImage3 = loadImage("enemyShotImage3");

      if (detonateImage0 == null) detonateImage0 = loadImage("detonateImage0");
      if (detonateImage1 == null) detonateImage1 = loadImage("detonateImage1");
      if (detonateImage2 == null) detonateImage2 = loadImage("detonateImage2");



      if (boss1 == null) boss1 = loadImage("boss1");
      if (bossShot1 == null) bossShot1 = loadImage("bossShot1");

      if (boss2 == null) boss2 = loadImage("boss2");
      if (bossShot2 == null) bossShot2 = loadImage("bossShot2");

      if (over == null) over = loadImage("over");

	  if (numberBig == null) numberBig = loadImage("number_big");

	  if (bomb1 == null) bomb1 = loadImage("bomb1");
	  if (bomb2 == null) bomb2 = loadImage("bomb2");
	  if (bombRind == null) bombRind = loadImage("bombRind");
  }

  /**
   * Clears the gun image too, even though it was also loaded for the menu; logos and menu images
   * are not touched here.
   */
  public static final void unloadGameImages() {
    blood1 = null;
    blood2 = null;
    player = null;    
    map1 = null;
    map2 = null;
    bullet1 = null;
    bullet2 = null;
    bullet3 = null;
    bullet4 = null;
    bullet5 = null;
    bullet6 = null;
    gun = null;
    enemyImage0 = null;
    enemyImage1 = null;

    enemyImage2 = null;
    enemyImage3 = null;
    enemyImage4 = null;

    enemyShotImage0 = null;
    enemyShotImage4 = null;
    enemyShotImage3 = null;

    detonateImage0 = null;
    detonateImage1 = null;
    detonateImage2 = null;



    boss1 = null;
    bossShot1 = null;
    boss2 = null;
    bossShot2 = null;

    over = null;

	numberBig = null;

	bombRind = null;
	bomb1 = null;
	bomb2 = null;
}

  /**
   * Builds the path as /image/ + name + .png, so loadImage("boss1") reads /image/boss1.png. On
   * IOException it logs the name and returns null, so the field stays null and the next load call
   * tries that file again.
   */
  public static final Image loadImage(String name){
    Image img = null;
    try{
      img = Image.createImage("/image/" + name + ".png");
    }
    catch(IOException err){
		System.out.println(name + "图片加载出错");
    }
    return img;
  }
}
