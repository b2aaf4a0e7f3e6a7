package app.show.edit;

public class AnimationEdit {
}
