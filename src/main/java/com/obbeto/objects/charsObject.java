/*
 * Holds a string and returns its characters one at a time as digit values, returning to the first
 * character after the last. The values suit picking frames from a digit sprite sheet.
 */
package com.obbeto.objects;

import android.graphics.PointF;

public class charsObject extends gameObject {
	int currentchar = 0, length = 0;
	String output;
	int returnedchar;
	public charsObject(float x, float y, float top, float rat, String outstr){
		position = new PointF(x,y);
		offsetposition = new PointF(0,0);
		currentFrame = 0;
		output = outstr;
		currentchar = 0;
		length = output.length();
		scrLeft = -rat;
		scrRight = rat;
		scrTop = top;
		scrBot = -top;
	}

	public int getLength(){
		return length;
	}

	/**
	 * Maps '0' to '9' onto 0 to 9. For "305", successive calls give 3, 0, 5, 3 and so on. Any
	 * other character repeats the previous result, which is 0 at first. An empty string makes
	 * charAt(0) throw.
	 */
	public int getNextChar() {
		switch(output.charAt(currentchar)){
			case '0':
				returnedchar = 0;
				break;
			case '1':
				returnedchar = 1;
				break;
			case '2':
				returnedchar = 2;
				break;
			case '3':
				returnedchar = 3;
				break;
			case '4':
				returnedchar = 4;
				break;
			case '5':
				returnedchar = 5;
				break;
			case '6':
				returnedchar = 6;
				break;
			case '7':
				returnedchar = 7;
				break;
			case '8':
				returnedchar = 8;
				break;
			case '9':
				returnedchar = 9;
				break;
		}
		currentchar++;
		if(currentchar == length)
			currentchar = 0;
		return returnedchar;
	}
}
