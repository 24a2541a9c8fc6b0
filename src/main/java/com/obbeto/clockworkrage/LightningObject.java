package com.obbeto.clockworkrage;

import com.badlogic.gdx.math.Vector2;
import com.obbeto.objects.backImageObject;
import com.obbeto.objects.gameObject;

import java.util.ArrayList;
import java.util.Random;

/**
 * Builds a branching lightning bolt by midpoint displacement and keeps one sprite per segment in
 * lightningObjects.
 */
public class LightningObject {
	
	//lightning effect
	public ArrayList<gameObject> lightningObjects;
	//start and end point
	public Vector2 startpoint;
	public Vector2 endpoint;
	//number of subdivision passes
	public int passes;
	//state of drawing
	public int state;
	//time before on and off
	public int time;
	//time to do off
	public int interval;
	//time while lightning live
	public int lifetime;
	//time to do animation on up
	public int offsettime;
	//is Draw
	public boolean isDraw;
	//ALPHA
	public float alpha;
	//BASEUPOBJECT and down object
	public int baseUpObject;
	public int baseDownObject;
	//random offset
	public float randomOffset=0f;
	//scroll values
	public float scrTop;
	public float scrLeft;
	
	/**
	 * Points are stored relative to the scroll offsets (left, top). Note that baseDownId comes
	 * before baseUpId. time starts at inter plus offset.
	 */
	public LightningObject(float stpx,float stpy,float endx, float endy,int inter,int lifet,int offset,float top,float left,int baseDownId,int baseUpId) {
		//start and end point
		startpoint=new Vector2(stpx-left,stpy-top);
		endpoint=new Vector2(endx-left,endy-top);
		//number of subdivision passes
		passes=2;
		//time to do off
		interval=inter;
		//time while lightning live
		lifetime=lifet;
		//time to do animation on up
		offsettime=offset;
		//create array effects
		lightningObjects=new ArrayList<gameObject>();
		//scroll values
		scrTop=top;
		scrLeft=left;
		time=inter+offset;
		baseDownObject=baseDownId;
		baseUpObject=baseUpId;
		isDraw=false;
		state=0;
		//calculate new lightning
		calculateNewLightning();
	}
	
	/**
	 * Each pass replaces every segment with three: two halves split at a displaced midpoint, plus
	 * a branch. With passes=2 this gives 1, then 3, then 9 segments.
	 */
	public void calculateNewLightning(){
		//create segments
		ArrayList<Segment> segment=new ArrayList<Segment>();
		//put first segment
		segment.add(new Segment(startpoint,endpoint,0));
		//perp amnt
		float perpAmnt=0.3f;
		//temp vector
		Vector2 temp=new Vector2();
		Vector2 tempJ=new Vector2();
		//random
		Random rand=new Random(); 
		for(int i=0;i<passes;i++){
			//calculate count segment
			int count=segment.size();
			//creat new segments
			for(int j=0;j<count;j++){
				//Get the middle
				float gener=segment.get(j).gener;
				temp.x=(segment.get(j).start.x + segment.get(j).end.x)/2;
				temp.y=(segment.get(j).start.y + segment.get(j).end.y)/2;

				// Displace it
				float len=temp.len();
				// The factor lies in [-0.15, 0.15) in the first pass. It moves the midpoint
				// across its own vector from the origin, divided by that vector's length.
				float randomDisplacement=perpAmnt * (-0.5f + rand.nextFloat());
				temp.x+=-temp.y/len * randomDisplacement;
				temp.y+=temp.x/len * randomDisplacement;
				
				tempJ.x=temp.x-segment.get(j).start.x;
				tempJ.y=temp.y-segment.get(j).start.y;
				
				//add angle to it
				tempJ.rotate((-0.5f + rand.nextFloat())*Constants.RADTODEG*0.3f);
				// The branch ends at the midpoint plus half of the rotated start-to-midpoint
				// vector.
				tempJ.x=tempJ.x*0.5f;
				tempJ.y=tempJ.y*0.5f;
				tempJ.x=tempJ.x+temp.x;
				tempJ.y=tempJ.y+temp.y;
				//put three segments
				segment.add(new Segment(segment.get(j).start,temp,gener));
				segment.add(new Segment(temp,segment.get(j).end,gener));
				segment.add(new Segment(temp,tempJ,gener+1f));
			}
			//divide
			perpAmnt = perpAmnt/2;
			//delete parents segment
			for(int k=0;k<count;k++){
				// The children were appended after the parents, so removing index 0 count times
				// drops exactly the parents.
				segment.remove(0);
			}
		}
		//count new segments
		int countLines=segment.size();
		//sprites
		lightningObjects=new ArrayList<gameObject>();
		Vector2 btwVec=new Vector2();
		
		//put sprites
		for(int i=0;i<countLines;i++){
			float x = (segment.get(i).start.x + segment.get(i).end.x)/2;
			float y = (segment.get(i).start.y + segment.get(i).end.y)/2;
			btwVec.x=segment.get(i).end.x-segment.get(i).start.x;
			btwVec.y=segment.get(i).end.y-segment.get(i).start.y;
			// Vector2.angle is in degrees; adding 90 turns the sprite across the segment
			// direction.
			float a=btwVec.angle()+90f;
			lightningObjects.add(new backImageObject(x, y, 0, 0, Constants.ALLROOMS,a));
			// Width is 1/(gener+1): 1 for the main bolt and 0.5 for a first-level branch. Length
			// is half the segment length.
			lightningObjects.get(lightningObjects.size()-1).setAddScale(1.0f/(segment.get(i).gener+1.0f),btwVec.len()/2.0f);
		}
	}
}
