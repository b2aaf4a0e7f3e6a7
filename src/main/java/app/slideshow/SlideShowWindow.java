package app.slideshow;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.dnd2.SlideEditorPanel;
import app.model.action.ObjectAction;
import app.presentation.model.effect.AnimationEffect;
import app.sheet.util.UrlLauncher;
import emo.interfaces.graphics.ISolidObject;
import emo.macro.model.MacroEntry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * The slide show of a presentation (OfficeContext.startShow): a window over the whole screen that draws the
 * slides the show settings choose (all, the range or the custom show; hidden slides left out), one at a
 * time on black, as the slide editor draws them (SlideEditorPanel.paintSlide), or the colour the screen is
 * blanked with. A click on a shape with an action does that action (clickShape); another click, Space,
 * Enter, N, Page Down or the right and down arrows play the slide's next custom animation effects (click), or,
 * with none left, go on to the next slide;
 * Backspace, P, Page Up or the left and up arrows go back; a slide that advances by itself goes on after
 * its time unless the settings advance by hand only. After the last slide (the first again when the
 * settings loop until Esc or the show runs at a kiosk) and on Esc the window closes and the editor is shown again.
 * <p>
 * The slide's custom animation (its main sequence, as the custom animation pane lists it) is played the plainest
 * way, as the pane's preview plays it (SlideEditorPanel.enteringObjects, playEffect): an object whose first effect
 * is an entrance is not shown until that effect plays; each click plays the next effect that starts on a click
 * with those after it that start with or after the previous one (the effects before the first click's play
 * when the slide shows); an entrance shows its object at once, an exit hides it, other effects change nothing on
 * the screen. What follows an effect (动画播放后) comes half a second after it plays: its object dimmed (its
 * text and plain lines drawn in the colour) or hidden; one to hide at the next click is hidden by that click.
 * <p>
 * Plain stand-in of the product's show engine, which is not in this tree: no transitions, effect motion or
 * timings, pen or show menu.
 */
public class SlideShowWindow extends JWindow {

    private final OfficeContext context;
    private final DocumentModel model;
    /** The indexes of the slides shown, in show order. */
    private final int[] slides;
    /** The place in slides of the slide shown, and of the one shown before it. */
    private int position;
    private int previous;
    private final Timer timer;
    private boolean ended;
    /** The objects of the slide shown that are not drawn: their entrance has not played, or they went out or were hidden. */
    private final Set<ISolidObject> unshown = new HashSet<ISolidObject>();
    /** The objects dimmed after their effect, with their colours. */
    private final Map<ISolidObject, Color> dimmed = new HashMap<ISolidObject, Color>();
    /** The objects hidden at the next click (下次单击后隐藏). */
    private final List<ISolidObject> hiddenAtClick = new ArrayList<ISolidObject>();
    /** The effects played whose dim or hide once played (finishEffects) is still to come. */
    private final List<AnimationEffect> played = new ArrayList<AnimationEffect>();
    private final Timer afterTimer;
    /** The index of the next effect to play in the main sequence of the slide shown. */
    private int nextEffect;
    /**
     * Gives the show the keys when the main window (its owner) gets them while it shows: the main window takes them back
     * (to the slide editor) after the show has asked for them, as the show opens from 观看放映 and as the dialog that
     * started it (输出为视频文件) closes.
     */
    private final java.awt.event.WindowFocusListener keys = new java.awt.event.WindowAdapter() {
        public void windowGainedFocus(java.awt.event.WindowEvent e) {
            getContentPane().requestFocus();
        }
    };

    public SlideShowWindow(OfficeContext context, boolean fromCurrent) {
        super(OfficeContext.getMainFrame(context));
        this.context = context;
        this.model = context.getDocumentModel();
        this.slides = chosenSlides(model);
        for (int i = 0; fromCurrent && i < slides.length; i++) {
            if (slides[i] == model.getCurrentIndex()) {
                position = i;
            }
        }
        timer = new Timer(0, e -> next());
        timer.setRepeats(false);
        afterTimer = new Timer(500, e -> finishEffects());
        afterTimer.setRepeats(false);
        JComponent screen = new JComponent() {
            protected void paintComponent(Graphics g) {
                paintScreen((Graphics2D) g, getWidth(), getHeight());
            }
        };
        screen.setFocusable(true);
        screen.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (!clickShape(e.getX(), e.getY())) {
                    click();
                }
            }
        });
        screen.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        end();
                        break;
                    case KeyEvent.VK_SPACE:
                    case KeyEvent.VK_ENTER:
                    case KeyEvent.VK_N:
                    case KeyEvent.VK_PAGE_DOWN:
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_DOWN:
                        click();
                        break;
                    case KeyEvent.VK_BACK_SPACE:
                    case KeyEvent.VK_P:
                    case KeyEvent.VK_PAGE_UP:
                    case KeyEvent.VK_LEFT:
                    case KeyEvent.VK_UP:
                        show(Math.max(0, position - 1));
                        break;
                    default:
                }
            }
        });
        setContentPane(screen);
        setBounds(getGraphicsConfiguration().getBounds());
    }

    /**
     * The indexes of the slides the settings choose: all, the range (slide numbers as the settings dialog shows
     * them) or the slides of the custom show; hidden slides are left out.
     */
    static int[] chosenSlides(DocumentModel model) {
        List<Integer> chosen = new ArrayList<Integer>();
        int first = model.getFirstSlideNumber();
        DocumentModel.CustomShow show = model.getRangeType() == 2 ? model.getCustomShows().getEntry(model.getCustomShowIndex()) : null;
        if (show != null) {
            for (int i = 0; i < show.getCount(); i++) {
                chosen.add(Integer.valueOf(show.getSlideNumber(i) - first));
            }
        } else if (model.getRangeType() == 1) {
            for (int n = model.getRangeBegin(); n <= model.getRangeEnd(); n++) {
                chosen.add(Integer.valueOf(n - first));
            }
        } else {
            for (int i = 0; i < model.getSlideCount(); i++) {
                chosen.add(Integer.valueOf(i));
            }
        }
        List<Integer> shown = new ArrayList<Integer>();
        for (Integer index : chosen) {
            DocumentModel.Slide slide = model.getSlide(index.intValue());
            if (slide != null && !slide.isHidden()) {
                shown.add(index);
            }
        }
        int[] indexes = new int[shown.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = shown.get(i).intValue();
        }
        return indexes;
    }

    /** Shows the window with the first slide (the current one when asked); with no slide to show, the show ends. */
    public void start() {
        if (slides.length == 0) {
            end();
            return;
        }
        getOwner().addWindowFocusListener(keys);
        setVisible(true);
        getContentPane().requestFocusInWindow();
        show(position);
    }

    /**
     * Shows the slide at the place in the show, the objects its entrances bring in left out, the effects before its first
     * click played; one that advances by itself goes on after its time.
     */
    public void show(int place) {
        previous = position;
        position = place;
        timer.stop();
        afterTimer.stop();
        unshown.clear();
        dimmed.clear();
        hiddenAtClick.clear();
        played.clear();
        nextEffect = 0;
        DocumentModel.Slide slide = getSlide();
        if (slide != null) {
            unshown.addAll(SlideEditorPanel.enteringObjects(slide));
            playEffects(false);
        }
        if (!model.isManualAdvance() && slide != null && (slide.isAutoAdvance() || slide.isIntervalOn())) {
            timer.setInitialDelay(slide.isIntervalOn() ? slide.getIntervalMillis() : slide.getAdvanceDelay() * 1000);
            timer.start();
        }
        repaint();
    }

    /**
     * A click (or Space, Enter, N, Page Down, the right or down arrow): what is to follow the effects played comes now, the
     * objects to hide at the next click are hidden and the slide's next effects play; with no effect left and nothing to
     * hide, the show goes on to the next slide.
     */
    public void click() {
        DocumentModel.Slide slide = getSlide();
        if (hiddenAtClick.isEmpty() && (slide == null || nextEffect >= slide.getAnimationList().getEffectList().getEffectCount())) {
            next();
            return;
        }
        finishEffects();
        unshown.addAll(hiddenAtClick);
        hiddenAtClick.clear();
        playEffects(true);
    }

    /**
     * Plays the next effects of the slide shown: on a click the next one (it starts on a click) and those after it that
     * start with or after the previous one, else those only (at the slide's start). An object to hide at the next click
     * waits for it; a dim or a hide once played comes half a second later (finishEffects).
     */
    private void playEffects(boolean clicked) {
        DocumentModel.Slide slide = getSlide();
        app.present.model.anim.AnimationEffectList effects = slide.getAnimationList().getEffectList();
        for (boolean first = clicked; nextEffect < effects.getEffectCount() && (first || effects.getEffect(nextEffect).getStartType() != 0); first = false) {
            AnimationEffect effect = effects.getEffect(nextEffect++);
            ISolidObject object = SlideEditorPanel.playEffect(slide, effect, unshown);
            if (object != null && effect.getAfterMode() == 4) {
                hiddenAtClick.add(object);
            } else if (object != null && effect.getAfterMode() != 2) {
                played.add(effect);
            }
        }
        if (!played.isEmpty()) {
            afterTimer.restart();
        }
        repaint();
    }

    /** What follows the effects played: each one's object is hidden (播放动画后隐藏) or dimmed to its colour. */
    private void finishEffects() {
        afterTimer.stop();
        for (AnimationEffect effect : played) {
            ISolidObject object = getSlide().getShapeById(effect.getObjectId());
            if (effect.getAfterMode() == 3) {
                unshown.add(object);
            } else {
                dimmed.put(object, new Color(effect.getDimColor()));
            }
        }
        played.clear();
        repaint();
    }

    /** Goes on to the next slide; after the last one the show ends, or starts again when it loops until Esc (always at a kiosk). */
    public void next() {
        if (position + 1 < slides.length) {
            show(position + 1);
        } else if ((model.isLoopUntilEsc() || model.getShowType() == 1) && slides.length > 0) {
            show(0);
        } else {
            end();
        }
    }

    /** Ends the show: the window closes and the editor is shown again. */
    public void end() {
        if (!ended) {
            ended = true;
            timer.stop();
            afterTimer.stop();
            // a recording of the show ends on its last picture: it stops before the window goes and the editor shows
            if (context.getScreen().getRecorder() != null) {
                context.getScreen().getRecorder().stop();
            }
            getOwner().removeWindowFocusListener(keys);
            dispose();
            context.endShow(this);
        }
    }

    /** The slide shown, or null when there is none. */
    public DocumentModel.Slide getSlide() {
        return position < slides.length ? model.getSlide(slides[position]) : null;
    }

    /** The place of the slide shown among the slides of the show (from 0). */
    public int getPosition() {
        return position;
    }

    /**
     * A click at the point of the screen on a shape of the slide shown (the front one there) that has an action:
     * the macro assigned to the shape (Assign Macro, kept as MacroAssignDialog keeps it: the document and the item
     * type, the shape's id) runs; else its click action (Action Settings, ObjectAction's types) goes to the next,
     * previous, first, last, last seen or chosen slide, ends the show or opens its URL or file. False when no shape
     * with an action is there.
     */
    boolean clickShape(int x, int y) {
        DocumentModel.Slide slide = getSlide();
        if (slide == null || context.getBlankColor() != null) {
            return false;
        }
        double scale = scale(getContentPane().getWidth(), getContentPane().getHeight());
        double px = (x - (getContentPane().getWidth() - model.getPageSize().width * scale) / 2) / scale;
        double py = (y - (getContentPane().getHeight() - model.getPageSize().height * scale) / 2) / scale;
        ISolidObject[] shapes = slide.getShapes();
        for (int i = shapes.length - 1; i >= 0; i--) {
            if (unshown.contains(shapes[i]) || !shapes[i].getRectBounds().contains(px, py)) {
                continue;
            }
            emo.macro.model.DocumentModel macros = OfficeContext.documentModel();
            String macro = macros.getRecordedName(OfficeContext.sessionKey(), model.getIndex() * 1000 + model.getCurrentItem().getType(),
                    shapes[i].getObjectID());
            MacroEntry entry = macro == null ? null : macros.findMacro(OfficeContext.sessionKey(), macro);
            if (entry != null) {
                entry.runMacro(macro);
                return true;
            }
            ObjectAction action = shapes[i].getActionClickByPointer();
            int type = action == null ? 0 : action.getActionType();
            if (type == 1) {
                next();
            } else if (type == 2 || type == 3) {
                show(type == 2 ? Math.max(0, position - 1) : 0);
            } else if (type == 4 || type == 5) {
                show(type == 4 ? slides.length - 1 : previous);
            } else if (type == 7) {
                for (int place = 0; place < slides.length; place++) {
                    if (slides[place] == action.getSlideIndex()) {
                        show(place);
                    }
                }
            } else if (type == 8 || type == 10 || type == 11) {
                UrlLauncher.open(action.getTarget());
            } else if (type == 9) {
                end();
            } else {
                continue;
            }
            return true;
        }
        return false;
    }

    /** The scale at which the slide fills the screen of the size as far as its proportions let it. */
    private double scale(int width, int height) {
        return Math.min(width / (double) model.getPageSize().width, height / (double) model.getPageSize().height);
    }

    /** Black around the slide, which fills the screen as far as its proportions let it. */
    void paintScreen(Graphics2D g2, int width, int height) {
        Color blank = context.getBlankColor();
        g2.setColor(blank != null ? blank : Color.black);
        g2.fillRect(0, 0, width, height);
        DocumentModel.Slide slide = getSlide();
        if (blank == null && slide != null) {
            double scale = scale(width, height);
            int w = (int) (model.getPageSize().width * scale);
            int h = (int) (model.getPageSize().height * scale);
            SlideEditorPanel.paintSlide(g2, slide, new Rectangle((width - w) / 2, (height - h) / 2, w, h), scale, false,
                    java.util.Collections.<emo.interfaces.graphics.ISolidObject>emptyList(), unshown, dimmed, null);
        }
    }
}
