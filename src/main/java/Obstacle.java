/*
 * Models one player projectile whose type, 1 to 6, picks its image, frame size and path. spawn
 * places it and marks it visible, update moves it each tick and hides it once it leaves the
 * screen, and paint draws it while visible. For types 2 and 3 the frame field selects the flight
 * direction, and for type 3 also the image frame; for types 5 and 6 it alternates 0 and 1 on each
 * paint. A separate hit effect is played by paintEffect at effectX, effectY while animating is
 * set.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 子弹
 *
 */
public final class Obstacle
{
	/**
	 * type selects the case in paint, getWidth, getHeight and update; any other value gives zero
	 * size and no drawing or movement.
	 */
	public int x, y, type, frame;
	
	public int speed = 15; //子弹速度
	
	public boolean visible = false; //表示子弹是否可见

	public boolean animating = false; //爆炸动画播放过程中
	
	public int effectX, effectY, effectFrame; //爆炸动画开始位置X, Y, 及爆炸动画的第n帧
	
	/**
	 * spawn does not set frame, so the direction of types 2 and 3 is whatever frame holds.
	 */
	public final void spawn(int x, int y, int type)//产生子弹
	{
		this.x = x;
		this.y = y;
		this.type = type;
		visible = true;
	}
	
	public final void paint(Graphics g)
	{
		switch(type)
		{
		 case 1:
			if(visible == true)
			{
				g.setClip(x, y, getWidth(), getHeight());
				g.drawImage(ImageAssets.bullet1, x, y, 0);
			}
			break;
		 case 2:
			if(visible == true)
			{
				g.setClip(x, y, getWidth(), getHeight());
				g.drawImage(ImageAssets.bullet2, x, y, 0);
			}

			break;
		 case 3:
			if(visible == true)
			{
				g.setClip(x, y, getWidth(), getHeight());
				g.drawImage(ImageAssets.bullet3, x - frame*getWidth(), y, 0);		
			}
			break;
		 case 4:
			if(visible == true)
			{
				g.setClip(x, y, getWidth(), getHeight());
				g.drawImage(ImageAssets.bullet4, x - getWidth() * frame, y, 0);
			}
			break;
		 case 5 :
			if(visible == true)
			{
				g.setClip(x, y, getWidth(), getHeight());
				g.drawImage(ImageAssets.bullet5, x - frame * getWidth(), y, 0);
				frame= ++frame%2;
			}
			break;
		 case 6 :
			if(visible == true)
			{
				g.setClip(x, y, getWidth(), getHeight());
				g.drawImage(ImageAssets.bullet6, x - frame * getWidth(), y, 0);
				frame= ++frame%2;
			}
			break;
		}
	}
	
	public final int getHeight()
	{
		switch(type)
		{
			case 1 : return ImageAssets.bullet1.getHeight();
			case 2: return ImageAssets.bullet2.getHeight();
			case 3: return ImageAssets.bullet3.getHeight();
			case 4: return ImageAssets.bullet4.getHeight();
			case 5: return ImageAssets.bullet5.getHeight();
			case 6: return ImageAssets.bullet6.getHeight();
		}
		return 0;
	}
	
	public final int getWidth()
	{
		switch(type)
		{
			case 1 : return ImageAssets.bullet1.getWidth();
			case 2 : return ImageAssets.bullet2.getWidth();
			// bullet3 is a strip of three frames and bullet4 to bullet6 of two, so these return
			// one frame's width.
			case 3 : return ImageAssets.bullet3.getWidth()/3;
			case 4 : return ImageAssets.bullet4.getWidth()/2;
			case 5 : return ImageAssets.bullet5.getWidth()/2;
			case 6 : return ImageAssets.bullet6.getWidth()/2;
		}
		
		return 0;
	}
	
	public final void update()
	{
		switch(type)
		{
		case 1:
			if(visible == true)
			{
				y = y - speed;
			}
			// At the default speed 15, a projectile spawned at y 100 is hidden after 8 updates,
			// when y reaches -20.
			if(y <= -20)
			{
				visible = false;
			}
			break;
		case 2:
			// frame 0 to 4 fans from up-left to up-right; at speed 15, speed/3 moves the slanted
			// ones 5 pixels sideways per 15 up.
			switch (frame)
			{
			
			case 0: //方向向左上
				if(visible == true)
				{
					y = y - speed;
					x = x - speed;
				}
				// Projectiles in the direction cases are also hidden past x -10 on the left or x
				// 240 on the right.
				if(y <= -20 || x < -10 || x>240)
				{
					visible = false;
				}
				break;
				
			case 1: //偏左向上
				if(visible == true)
				{
					y = y - speed;
					x = x - speed/3;
				}
				if(y <= -20 || x < -10 || x>240)
				{
					visible = false;
				}
				break;
				
			case 2: //向上
				if(visible == true)
				{
					y = y - speed ;
				}
				
				if(y <= -20 || x < -10 || x>240)
				{
					visible = false;
				}
				break;
				
			case 3: //偏右向上
				if(visible == true)
				{
					y = y - speed ;
					x = x + speed/3;
				}
				
				if(y <= -20 || x < -10 || x>240)
				{
					visible = false;
				}
				break;
			
			case 4: //向右上
				if(visible == true)
				{
					y = y - speed ;
					x = x + speed;
				}
				
				if(y <= -20 || x < -10 || x>240)
				{
					visible = false;
				}
				break;
			}
			break;
			
		case 3:
			switch (frame)
			{
			
			case 0: //方向向左上
				if(visible == true)
				{
					y = y - speed;
					x = x - speed;
				}
				if(y <= -20 || x < -10 || x>240)
				{
					visible = false;
				}
				break;
				
			case 1: //向上
				if(visible == true)
				{
					y = y - speed;
				}
				if(y <= -20 || x < -10 || x>240)
				{
					visible = false;
				}
				break;
				
			case 2: //向右上
				if(visible == true)
				{
					y = y - speed ;
					x = x + speed;
				}
				
				if(y <= -20 || x < -10 || x>240)
				{
					visible = false;
				}
				break;
				
			}
			break;
			
		case 4:
			
			if(visible == true)
			{
				// Type 4 rises speed+9 pixels per update (24 at the default) and keeps its x 10
				// pixels right of the player.
				y = y - (speed+9);
				x = GameScreen.player.x + 10;
			}
			if(y <= -20)
			{
				visible = false;
			}
			
			break;
			
		case 5: 
			if(visible == true)
			{
				y = y - speed;
			}
			if(y <= -20)
			{
				visible = false;
			}
			
			break;
		case 6:
			if(visible == true)
			{
				y = y - speed;
			}
			if(y <= -20)
			{
				visible = false;
			}
			
			break;

		}

	}

	//paint the explosion effect.
	public final void paintEffect(Graphics g)
	{
		if(animating == true)
		{
			g.setClip(effectX, effectY, ImageAssets.detonateImage2.getWidth()/6, ImageAssets.detonateImage2.getHeight());
			g.drawImage(ImageAssets.detonateImage2, effectX - effectFrame * ImageAssets.detonateImage2.getWidth()/6, effectY, 0);
			
			effectFrame++;
			
			// After six paints, frames 0 to 5, the effect stops and the frame resets for the next
			// hit.
			if(effectFrame >= 6)
			{
				effectFrame = 0;
				animating = false;
			}
		}
	}
	
}
