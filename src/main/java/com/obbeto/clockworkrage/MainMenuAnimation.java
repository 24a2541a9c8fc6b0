package com.obbeto.clockworkrage;

/**
 * Transition markers named from-then-to, one instance per direction. The class has no fields, so
 * only identity tells them apart; compare with ==.
 */
public class MainMenuAnimation {
	//main menu
	public static final MainMenuAnimation main=new MainMenuAnimation();
	//from main to chapter
	public static final MainMenuAnimation maincheckchap=new MainMenuAnimation();
	//from chapter to main
	public static final MainMenuAnimation checkchapmain=new MainMenuAnimation();
	//from check chap menu to lvl menu
	public static final MainMenuAnimation checkchapchecklvl=new MainMenuAnimation();
	//from check lvl menu to chap menu
	public static final MainMenuAnimation checklvlcheckchap=new MainMenuAnimation();
	//from main menu to opt menu
	public static final MainMenuAnimation mainoptions=new MainMenuAnimation();
	//from opt menu to main menu
	public static final MainMenuAnimation optionsmain=new MainMenuAnimation();
	//NULL
	public static final MainMenuAnimation none=new MainMenuAnimation();
}
