package emo.pg.taskpane;

public class ComboRenderer {
}
