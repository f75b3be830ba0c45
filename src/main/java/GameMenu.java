/*
 * Draws and drives the title menu and its settings, help, about and exit pages, all as static
 * state selected by screen. handleKey changes screen, selectChoice, soundMode and the help/about
 * scroll fields, and paint reads the same fields on every frame to draw the page. Help and about
 * text is read by loadText, split into width-limited rows by wrapText and stored in lines, which
 * drawLines renders around the screen centre with an outline and a scroll bar. On the help page,
 * pointerMode picks the scrolling style: scrollByKey steps whole rows, while handleDrag, called
 * from paint, moves dragOffset a few pixels per frame and rolls it into scrollOffset once it
 * reaches a row height.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameMenu {
	public static byte screen;	//游戏菜单当前的页面
	/**
	 * 1 means on and 2 off; the settings page toggles between them and leaves any other value
	 * unchanged.
	 */
	public static int soundMode = 1; //用来表示声音的状态
	
	/**
	 * Index 0..4 on the title page, wrapping in both directions; the exit page also uses it to
	 * pick a frame of the yesNo strip.
	 */
	private static int selectChoice; // 游戏菜单当前的选项
	
	/**
	 * Alternates 0 and 1 on each title-page paint to select one of the two vertically stacked gun
	 * frames.
	 */
	private static int count = 0;
	
	private static Font font = Font.getDefaultFont();
	
	/**
	 * Wrapped rows of the help or about text, replaced each time one of those pages is opened; a
	 * row equal to "\t" is not drawn.
	 */
	public static String[] lines;
	
	/**
	 * Wraps at both ends: stepping past the last full window jumps to 0, and stepping above 0
	 * jumps to lines.length - visibleCount.
	 */
	public static int scrollOffset; // 当前第一个可见行的下标
	
	public static int visibleCount; // 每个窗口可视Item的行数(帮助和关于页面)
	
	public static int itemHeight; //  每行Item的高度(包括外边距）(帮助和关于页面)
	
	/**
	 * Added to every drawn row's y; reset to 0 each time its size reaches itemHeight.
	 */
	public static byte dragOffset; // 拖动时像素偏移
	
 	public static byte pointerMode = 0; // 指针模式 0 拖动模式 1 翻页模式
 
 	/**
 	 * Each handleDrag call moves dragOffset by twice this value, so the default 2 gives 4 pixels
 	 * per frame.
 	 */
 	public static byte scrollSpeed = 2; // 拖动速度  最小1 最大5 
 	
	public static final void paint(Graphics g) {
		switch (screen) {
		case 0://开始页面		
			g.drawImage(ImageAssets.splash, 0, 0, 0);			
			int y = 245;
			// rect holds two frames side by side; the clip shows half its width, and shifting the
			// image left by that half reveals the right frame when keyState differs from the
			// tested value.
			int rectX = 120-ImageAssets.rect.getWidth()/4;
			int imageHeight = ImageAssets.gun.getHeight()/2;
			if(GameScreen.keyState==0x111111){
				g.setClip(rectX,y, ImageAssets.rect.getWidth()/2, ImageAssets.rect.getHeight());
				g.drawImage(ImageAssets.rect, rectX, y, 0);
			}else{
				g.setClip(rectX, y, ImageAssets.rect.getWidth()/2, ImageAssets.rect.getHeight());
				g.drawImage(ImageAssets.rect, rectX-ImageAssets.rect.getWidth()/2, y, 0);
			}
			int gunX = 120-ImageAssets.gun.getWidth()/2;
			g.setClip(gunX, 200, ImageAssets.gun.getWidth(), imageHeight);
			g.drawImage(ImageAssets.gun, gunX, 200-imageHeight*count, 0);
			count = ++count%2;
			int menuFontX = 120-ImageAssets.menuFont.getWidth()/2;
			int labelHeight = ImageAssets.menuFont.getHeight()/5;
			g.setClip(menuFontX, 247, ImageAssets.menuFont.getWidth(), labelHeight);
			// menuFont is five labels stacked vertically. Shifting up labelHeight*selectChoice
			// puts the chosen one in the clip.
			g.drawImage(ImageAssets.menuFont, menuFontX,  247-labelHeight*selectChoice, 0);
			break;
		case 1://游戏页面
			break;
		case 2://设置页面
			g.setColor(0xffaa);
			if(soundMode==1){
				g.setClip(0,0, 240, 320);
				g.drawString("声音已开启", (240-font.stringWidth("声音已开启"))/2, 140, 0);
			}else if(soundMode==2){
				g.setClip(0,0, 240, 320);
				g.drawString("声音已关闭", (240-font.stringWidth("声音已关闭"))/2, 140, 0);
			}
			// button is a strip of four frames; the 13x15 clips show frame 0 at bottom left and
			// frame 1 at bottom right, hence the extra frame width subtracted in the right-hand
			// draw.
			int buttonw = ImageAssets.button.getWidth()/4;
			int buttonh = ImageAssets.button.getHeight();
			g.setClip(0, 320-buttonh, 13, 15);
			g.drawImage(ImageAssets.button, 0, 320-buttonh, 0); //clear键
			g.setClip(240-buttonw, 320-buttonh, 13, 15);
			g.drawImage(ImageAssets.button, 240-buttonw-buttonw*1, 320-buttonh, 0);//ok键
			break;
		case 3://帮助页面
			// Row pitch is the font height plus 5 pixels, and visibleCount is how many rows fit in
			// 320 pixels, capped at the line count. E.g. a 16-pixel font gives 21 and 15 rows.
			itemHeight = getLineHeight()+5;
			visibleCount = 320/itemHeight;
			if(visibleCount>lines.length){visibleCount = lines.length;}
			drawLines(g, lines, visibleCount, itemHeight, 
					120 , 160 ,
			        1, 1, scrollOffset);
			buttonw = ImageAssets.button.getWidth()/4;
			buttonh = ImageAssets.button.getHeight();
			g.setClip(240-buttonw, 320-buttonh, 13, 15);
			g.drawImage(ImageAssets.button, 240-buttonw-buttonw*1, 320-buttonh, 0);//ok键
			// Drag scrolling runs here rather than in handleKey, so it repeats on every frame
			// while keyState equals that value, using the last key.
			if(GameScreen.keyState==0x111111)
				handleDrag(GameScreen.lastKey);
			break;
		case 4://关于页面
			itemHeight = getLineHeight()+5;
			visibleCount = 320/itemHeight;
			if(visibleCount>lines.length){visibleCount = lines.length;}
			drawLines(g, lines, visibleCount, itemHeight, 
					120 , 160 ,
			        1, 1, scrollOffset);
			buttonw = ImageAssets.button.getWidth()/4;
			buttonh = ImageAssets.button.getHeight();
			g.setClip(240-buttonw, 320-buttonh, 13, 15);
			g.drawImage(ImageAssets.button, 240-buttonw-buttonw*1, 320-buttonh, 0);//ok键
			break;
		case 5://退出页面
			g.setFont(font);
			g.setColor(0xffff11);
			String s = "你确定要退出吗?";
			g.drawString(s, (240-font.stringWidth(s))/2, 160, 0);
			int imgy = 155;
			int w = 16;  //选项的宽度
			int h = 16;
			g.setClip(150, imgy, w, h);
			g.drawImage(ImageAssets.yesNo, 150-w*selectChoice, imgy, 0);
			g.setClip(10, 295, 24, 24);
			g.drawImage(ImageAssets.yesNo, 10, 295, 0);
			g.setClip(210, 295, 24, 24);
			g.drawImage(ImageAssets.yesNo, 186, 295, 0);
			break;
		}

	}
	
	/**
	 * 游戏菜单的按键事件
	 * @param key 按键信息
	 */
	public static final void handleKey(int key)
	{
		switch (screen){
		case 0://开始页面		
			switch (key)
			{
			case Canvas.KEY_NUM4: // 数字键4
			case -3: // 左
				// From 0, --selectChoice gives -1, and -1 % 5 is still -1 in Java, so the check
				// below sets 4.
				selectChoice = (--selectChoice)%5;
				if(selectChoice<=-1){
					selectChoice=4;
					break;
				}
				break;
			case Canvas.KEY_NUM2: // 数字键2
			case -1: // 上
				selectChoice = (--selectChoice)%5;
				if(selectChoice<=-1){
					selectChoice=4;
					break;
				}
				break;
			case Canvas.KEY_NUM6: // 数字键6
			case -4: // 右
				// 4 becomes 5 % 5 = 0.
				selectChoice = (++selectChoice)%5;
				break;
			case Canvas.KEY_NUM8: // 数字键8
			case -2: // 下
				selectChoice = (++selectChoice)%5;
				break;
			case Canvas.KEY_NUM5: // 数字键5
			case -5: // 确定键
			case -6: // 左软键
				switch (selectChoice)
				{
				case 0://开始游戏
					PayScreen.setRecordName("界面收费");
					
					// If checkPayState is false, only the prompt text is built, with totalCost =
					// eachCost * needSendCount; otherwise the pay counters are reset and the game
					// starts on a new thread.
					if(!PayScreen.checkPayState())
					{
						PayScreen.totalCost = PayScreen.eachCost * PayScreen.needSendCount;
						PayScreen.setMessage("开启本游戏所有关卡，只需"+PayScreen.totalCost
								+"元，发送短信秘籍"+PayScreen.needSendCount+"条("
								+PayScreen.eachCost+"元/条，不含通信费)即可终身永久开启使用。" +
										"已发"+PayScreen.sentCount+"条短信。客服电话: 000-00000000");
					}else
					{
						PayScreen.paid = false;
						PayScreen.sentCount = 0;
						
						(new Thread()
						{
							public void run()
							{
								screen = 1;
								GameScreen.startGame();
							}
						}).start();
						break;
					}
										
					break;
				case 1://设置
					screen = 2;
					break;
				case 2://帮助
					screen = 3;
					// Each text page rewraps its resource on entry at 210 pixels, leaving room for
					// the scroll bar at x 235, and starts at the first row.
					lines = wrapText(loadText("help"), 210, font);	
					scrollOffset = 0;
					break;
				case 3://关于
					screen = 4;
					scrollOffset = 0;
					lines = wrapText(loadText("about"), 210, font);	
					break;
				case 4://退出
					screen = 5;			
					break;
				}
				break;
			}
			break;
		case 1://游戏页面
			break;
		case 2://设置页面
			
			switch (key)
			{
			case -6: // 左软键
			case -5: // 确定键
			case Canvas.KEY_NUM5: // 数字键5
				if(soundMode==1){
					soundMode=2;
					break;
				}else if(soundMode==2){
					soundMode=1;
					break;
				}
				break;
			case -7: // 右软键
				screen = 0;
				break;
			}
			break;
		case 3://帮助页面
			scrollByKey(key);				
			break;
		case 4://关于页面
			switch (key)
			{
			case -7: // 右软键
				screen = 0;
				break;
			}
			break;
		case 5://退出页面
			switch (key)
			{
			case -6: // 左软键
				MainMIDlet.exitGame();
				break;
			case -7: // 右软键
				screen = 0;
				break;
			}
			break;
		}
	}
	
	/**
	 * Handles help-page keys: up and down step rows only when pointerMode is 1, 0 switches modes,
	 * 1 and 3 change drag speed within 1..5, and the right soft key returns to the title page.
	 */
	public static final void scrollByKey(int key)
	{
		switch(key)
		{
		case -7: // 右软键
			screen = 0;
			break;
		case Canvas.KEY_NUM8: // 数字键8
		case -2: // 下
			if(pointerMode==0) return;
			// With 20 lines and 15 visible, offset 5 becomes 6; 6 + 15 > 20, so it wraps to 0.
			scrollOffset = (++scrollOffset)+visibleCount>lines.length?0:scrollOffset;
			break;
		case Canvas.KEY_NUM2: // 数字键2
		case -1: // 上
			if(pointerMode==0) return;
			scrollOffset = (--scrollOffset)<0?lines.length-visibleCount:scrollOffset;
			break;
		case Canvas.KEY_NUM0: // 数字键0 切换指针模式
			if(pointerMode==0){
				pointerMode = 1;
			}else{
				pointerMode = 0;
			}
			// Clearing the shift stops a half-dragged position carrying into row-step mode, where
			// drawLines still adds dragOffset.
			dragOffset = 0;
			break;
		case Canvas.KEY_NUM1: // 数字键1 加快拖动速度
			if(scrollSpeed<5)
				scrollSpeed++;
			break;
		case Canvas.KEY_NUM3: // 数字键3 减慢拖动速度
			if(scrollSpeed>1)
				scrollSpeed--;
			break;
		}
	}
	
	/**
	 * In drag mode (pointerMode 0), shifts the text by scrollSpeed*2 pixels per call and turns a
	 * full row of shift into a one-row change of scrollOffset with the same wrapping as
	 * scrollByKey. E.g. speed 2, itemHeight 21: after six down calls the shift is -24, so
	 * scrollOffset rises by one and the shift returns to 0.
	 */
	public static final void handleDrag(int key)
	{
		if(pointerMode!=0)
			return;
		switch(key)
		{
		case Canvas.KEY_NUM8: // 数字键8
		case -2: // 下
			// At the last window, or at row 0 below, a drag only starts if a partial shift already
			// exists.
			if((scrollOffset+visibleCount==lines.length)){
				if(dragOffset==0) return;
			}
			dragOffset-=scrollSpeed*2;
			if(Math.abs(dragOffset)>=itemHeight){
				scrollOffset = (++scrollOffset)+visibleCount>lines.length?0:scrollOffset;
				dragOffset = 0;
			}
			break;
		case Canvas.KEY_NUM2: // 数字键2
		case -1: // 上
			if(scrollOffset==0){
				if(dragOffset==0) return;
			}
			dragOffset+=scrollSpeed*2;
			if(Math.abs(dragOffset)>=itemHeight){
				scrollOffset = (--scrollOffset)<0?lines.length-visibleCount:scrollOffset;
				dragOffset = 0;
			}
			break;
		
		}
	}
	
	/**
	 * Draws numRows rows starting at index offset through drawOutlinedText, spaced by rowHeight
	 * and shifted by dragOffset, then a scroll bar at x 235 when there are more lines than rows.
	 */
	public static final void drawLines(Graphics g, 
			String[] lines, 
	        int numRows,
	        int rowHeight, 
	        int xPos, 
	        int yPos, 
	        int hAlign,
	        int vAlign,
	        int offset) {                          

		// 纵向对齐偏移：0 顶部，1 居中，2 底部
		int[] vAlignValues = {0, -rowHeight * numRows >> 1, -rowHeight * numRows};
		
		// vAlign 1 centres the block on yPos: rowHeight 21 and 15 rows give (-315) >> 1 = -158, so
		// with yPos 160 the first row starts at y 2.
		int vertical = vAlignValues[vAlign];
		int start = 0;
		
		// In drag mode the block is clipped to its own height, and one extra row is drawn above
		// and below so rows sliding in under a partial shift are filled; numRows is restored
		// afterwards for the scroll bar.
		if(pointerMode==0){
			g.setClip( 0, yPos+vertical, 240, rowHeight * numRows+1);
			start = -1;
			numRows++;
		}
		
		for (int i = start; i < numRows; i++) {
			if(i+offset>=0&&i+offset<lines.length){
				if(!lines[i+offset].equals("\t"))
				drawOutlinedText(g, lines[i + offset], 
						xPos,
						yPos + rowHeight * i + vertical+dragOffset,
						0x255485, 0xffffff, hAlign);
			}
		}
		
		if(pointerMode==0){
			numRows--;
		}
		
		if(lines.length>numRows)
		{
			// Since rowHeight is the font height plus 5 on both callers, this is the block height
			// minus 9.
			int height = rowHeight*numRows-(rowHeight-getLineHeight()+4);
			drawScrollBar(g,235, yPos+vertical, height, numRows, lines.length, offset);
		}
	}
	
	/**
	 * Draws the outline colour at the four one-pixel neighbours, a dark shadow at six points down
	 * and right, then the text in colour c on top; anchor is an index 0..2 into the table below.
	 */
	public static final void drawOutlinedText(Graphics g, 
			String s, int x, int y,
			int outline, int c, int anchor) {
		// MIDP treats anchor 0 as TOP|LEFT; indexes 1 and 2 give top-centred and top-right.
		final byte[] anchorAdjustment = {
				0, (byte)(Graphics.TOP | Graphics.HCENTER), (byte)(Graphics.TOP | Graphics.RIGHT)
				
		};
		
		g.setColor(outline);
		g.drawSubstring(s, 0, s.length(), x-1, y, anchorAdjustment[anchor]);
		g.drawSubstring(s, 0, s.length(), x+1, y, anchorAdjustment[anchor]);
		g.drawSubstring(s, 0, s.length(), x, y-1, anchorAdjustment[anchor]);
		g.drawSubstring(s, 0, s.length(), x, y+1, anchorAdjustment[anchor]);
		
		g.setColor(0x0a1b3c);
		g.drawSubstring(s, 0, s.length(), x+1, y+1, anchorAdjustment[anchor]);
		g.drawSubstring(s, 0, s.length(), x+2, y+1, anchorAdjustment[anchor]);
		g.drawSubstring(s, 0, s.length(), x+2, y+2, anchorAdjustment[anchor]);
		g.drawSubstring(s, 0, s.length(), x+2, y+3, anchorAdjustment[anchor]);
		g.drawSubstring(s, 0, s.length(), x+3, y+2, anchorAdjustment[anchor]);
		g.drawSubstring(s, 0, s.length(), x+3, y+3, anchorAdjustment[anchor]);
		g.setColor(c);
		g.drawSubstring(s, 0, s.length(), x, y, anchorAdjustment[anchor]);
	}
    
    public static final int getLineHeight() {
		return font.getHeight();
	}

	public static final void drawScrollBar(
			Graphics g, int x, int y, int height,
			int numLines, int totalLines, int scrollOffset) {
		
		g.setColor(0xffffff);
		g.fillRect(x, y+2, 4, height);
		
		// add turns the pixel dragOffset into its share of one row's track length, so the thumb
		// moves smoothly while dragging.
		int add = (-dragOffset*height/totalLines)/itemHeight;
		int thumbY = y+2+ 
		   scrollOffset*height/totalLines +add;
		// Track height less the share of rows not shown: height 306 with 15 of 20 rows gives 306 -
		// 5*306/20 = 230.
		int thumbHeight = height-((totalLines-numLines)*height/totalLines);
		g.setColor(0x59d797);
		g.fillRect(x+1, thumbY, 3, thumbHeight);
		g.setColor(0x5aa17d);
		g.fillRect(x+2, thumbY, 1, thumbHeight);
		
		g.setColor(0x0a1b3c);
		g.drawRect(x, y+2-1, 4, height+1);
	}

	/**
	 * Reads /text/<name>.txt in 512-byte chunks and decodes it as UTF-8; on any exception,
	 * including a missing resource for which getResourceAsStream gives null, it prints the trace
	 * and returns null.
	 */
	public static final String loadText(String name)
	{
		String text = null;
		
		try 
		{
			String filePath = "/text/"+name+".txt";
			InputStream is = MainMIDlet.instance.getClass().getResourceAsStream(filePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] data = new byte[512];
			int len;
			while ((len = is.read(data)) != -1) out.write(data, 0, len);
			text = new String(out.toByteArray(),"UTF-8");
			is.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return text;
	}
	
	/**
	 * Splits text at each '\n' and at its last character, then breaks each source line greedily
	 * into rows no wider than textWidth; returns null if an exception is raised in the try. text
	 * must be non-null, since its length is read before the try.
	 */
	public static final String[] wrapText(String text, int textWidth, Font font)
	{		
		int len = text.length();
		try
		{
			Vector v = new Vector();
			
			int pos = 0;
			int start = 0;
			int lines = 0;
			
			String[] strArray = null; 
			
			for (pos = 0; pos < text.length(); pos++)
			{
				// For "\r\n" the index moves onto the '\n', and the end index pos - 1 then leaves
				// the '\r' out.
				if (text.charAt(pos) == '\r')
				{
					pos += 1;
				}
				if (  (text.charAt(pos) == '\n') || (pos == len-1) )
				{
					int width = 0;
					
					// One leading space is dropped from each source line, and one more leading
					// character from the first line.
					if ((text.charAt(start) == ' '))
					{
						start += 1;
					}
					
					lines += 1;
					
					if (lines == 1)
					{
						start+=1;
					}
					
					String substring = 
						text.substring(start, 
								( (text.charAt(pos) != '\n') ? (pos + 1) : (pos - 1)) );
					
					int size = substring.length();
					
					while ((substring.equals("")) == false)
					{
						width = font.substringWidth(substring, 0, size);
						
						// Shrinks by the overflow measured in full-width glyphs, or by one
						// character if less than a glyph: width 250, limit 210, glyph 12 gives
						// 40/12 = 3 characters off before measuring again.
						if ( width > textWidth )
						{
							int over = width - textWidth;
							int loop = (over/font.stringWidth("长"));
							
							if (loop > 0)
							{
								size = size -loop;
							}else
							{
								size = size - 1;
							}
						}else
						{
						
							v.addElement( substring.substring(0, size) );
							substring = substring.substring(size, substring.length());
							size = substring.length();
						}
					}
					
					start = pos + 1;
				}
			}
			
			strArray = new String[v.size()];
			for (int i = 0; i < strArray.length; i++)
			{
				strArray[i] = (String) (v.elementAt(i));
			}
			return strArray;
		}catch (Exception e)
		{
			System.out.println("Load_getAllLines error.........."+e);
		}
        return null;
	}
	
}
