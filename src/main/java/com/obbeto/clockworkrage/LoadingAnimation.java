package com.obbeto.clockworkrage;

/**
 * The class has no fields. Instances differ only by identity, so compare them with ==.
 */
public class LoadingAnimation {
	//standard - NULL
	public static final LoadingAnimation standart=new LoadingAnimation();
	//open - NULL
	public static final LoadingAnimation open=new LoadingAnimation();
	//close - NULL
	public static final LoadingAnimation close=new LoadingAnimation();
	//none - NULL
	public static final LoadingAnimation none=new LoadingAnimation();
}
