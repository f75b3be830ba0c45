/*
 * Tracks one screen-clearing missile with a limited stock. fire starts it from a given point, uses
 * up one unit and at once calls GameScreen.killAllEnemies; paint and update then do work on each
 * frame only while active is true. paint flashes the screen white on every third tick and plays
 * three frames of a launch effect at the player before drawing the flying missile; update moves it
 * up, repeats the kill every twelfth tick and ends it past 100 pixels above the screen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 核弹
 *
 */
public final class Missile
{
	public boolean active = false; //用来表示核弹是否发射
	
	public int animStep; //发射效果动画的动画帧
	
	public int startX; //核弹当前位置X
	
	public int startY; //核弹当前位置Y
	
	public int speed;//核弹飞行的速度

	public int remaining;//剩余可发射的核弹数

	/**
	 * Current frame 0..5 of the six-frame bomb2 strip, advanced once per update.
	 */
	public int frame;
	
	/**
	 * Starts equal to remaining and drops with it on each fire; paintLife shows this many icons.
	 */
	public int total;
	
	public int frameWidth;
	
	public int frameHeight;
	
	public Missile(int speed , int remaining)
	{
		this.frame = 0;
		this.speed = speed;
		this.remaining = remaining;
		this.total = remaining;
		this.frameWidth = ImageAssets.bomb2.getWidth() / 6;
		this.frameHeight = ImageAssets.bomb2.getHeight();
	}
	
	/**
	 * 发射核弹
	 * @param startX 核弹发出的位置X
	 * @param startY 核弹发出的位置Y
	 */
	public final void fire(int startX , int startY)
	{
		if( (this.active == false)&&(this.remaining > 0) )
		{
			this.active = true;
			this.startX = startX;
			this.startY = startY;
			animStep = 0;
			this.remaining--;
			this.total--;
			
			//发射后敌人应该全部灭掉
			GameScreen.killAllEnemies();
		}
	}
	
	/**
	 * 核弹发射及飞行效果的绘制
	 * @param g
	 */
	public final void paint(Graphics g)
	{
		if(this.active == true)
		{
			 
			if(GameScreen.tick % 3 == 0)
			{
				//屏幕仅闪一帧
				g.setColor(0xffffff);
				g.setClip(0, 0, 240, 320);
				g.fillRect(0, 0, 240, 320);
			} 
			
			// The first three active paints return here, so the missile image first appears on the
			// fourth; only fire resets animStep.
			if(animStep < 3) //核弹发射动画
			{	 
				
				int launchWidth = ImageAssets.bomb1.getWidth()/3;
				int launchHeight = ImageAssets.bomb1.getHeight();
				g.setClip(GameScreen.player.x+GameScreen.player.getFrameWidth()/2 -launchWidth/2, GameScreen.player.y+GameScreen.player.getFrameHeight()/2 -launchHeight/2, launchWidth, launchHeight);
				g.drawImage(ImageAssets.bomb1, GameScreen.player.x+GameScreen.player.getFrameWidth()/2 -launchWidth/2 - launchWidth*animStep, GameScreen.player.y+GameScreen.player.getFrameHeight()/2 -launchHeight/2, 0);
			 
				animStep++;
				return;
			}

			//核弹动画
			g.setClip(startX, startY, frameWidth, frameHeight);
			g.drawImage(ImageAssets.bomb2, startX - frame * frameWidth, startY, 0);
			
		}
	}
	
	public final void paintLife(Graphics g)
	{
	
		// The clip reveals total sixths of bombRind from its left edge, so with 0 left nothing is
		// shown.
		g.setClip(20, 15, ImageAssets.bombRind.getWidth()/6 * total ,ImageAssets.bombRind.getHeight());
		g.drawImage(ImageAssets.bombRind, 20,15 , 0);
	}
	
	/**
	 * 核弹飞行及爆炸效果数据更新
	 */
	public final void update()
	{
		if(this.active == true)
		{
			startY -= speed;
			frame = ++frame%6;
			
			if(GameScreen.tick % 12 == 0)
			{
				//炸掉屏幕上所有的敌人
				GameScreen.killAllEnemies();
			}
			
			 //若核弹飞出屏幕上方，则重置核弹动画及状态
			if(startY < -100)
			{
				this.frame = 0;
				this.active = false;
			}
		}
	}
}
