// Stands in for the engine's Android backend (AndroidApplication): statics, input view, frame loop on the main Looper.
package backend;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import base.BaseGame;
import binding.Slots;
import cell.Phase;
import engine.Services;
import handlers.InputProcessor;
import input.Input;
import net.Net;

import java.util.ArrayList;

public class AndroidActivity extends Activity {
    public Handler handler;
    public BaseGame listener;
    public AndroidApplicationConfiguration config;
    public GameView view;
    public final ArrayList<Runnable> runnables = new ArrayList<>();
    public boolean running;
    public boolean paused;
    public boolean created;
    long lastFrame;
    long fpsStart;
    int fpsFrames;

    final Runnable frame = new Runnable() {
        public void run() {
            if (!running) return;
            // The frame is reposted every 16 ms on the main thread, whereas libGDX renders on its
            // GLSurfaceView's GL thread, so here render and postRunnable work share the UI thread.
            handler.postDelayed(this, 16);
            renderFrame();
        }
    };

    public void initialize(BaseGame listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        // The configuration is only stored, whereas AndroidApplication applies its sensor,
        // immersive-mode and multisampling settings.
        this.config = config;
        handler = new Handler(Looper.getMainLooper());
        Slots graphics = new Slots();
        Phase gl = new Phase();
        graphics.gl20 = gl;
        Services.app = this;
        Services.graphics = graphics;
        Services.input = new Input();
        Services.gl = gl;
        Services.gl20 = gl;
        // This is always null here, even where libGDX would make a GL ES 3.0 context because the
        // configuration asks for one.
        Services.gl30 = null;
        Services.net = new Net(this);

        view = new GameView(this);
        setContentView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        graphics.width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        graphics.height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;

        listener.create();
        created = true;
        listener.resize(graphics.width, graphics.height);
        lastFrame = SystemClock.uptimeMillis();
        fpsStart = lastFrame;
        startFrames();
    }

    void startFrames() {
        if (running) return;
        running = true;
        lastFrame = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    void renderFrame() {
        long now = SystemClock.uptimeMillis();
        Slots graphics = Services.graphics;
        graphics.deltaTime = (now - lastFrame) / 1000f;
        lastFrame = now;
        fpsFrames++;
        if (now - fpsStart >= 1000) {
            graphics.framesPerSecond = fpsFrames;
            fpsFrames = 0;
            fpsStart = now;
        }
        Runnable[] queued;
        synchronized (runnables) {
            queued = runnables.toArray(new Runnable[0]);
            runnables.clear();
        }
        for (Runnable r : queued) r.run();
        listener.render();
    }

    // Runs r on the render thread before the next frame.
    public void postRunnable(Runnable r) {
        synchronized (runnables) {
            runnables.add(r);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null && running) {
            running = false;
            handler.removeCallbacks(frame);
            paused = true;
            listener.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null && paused) {
            paused = false;
            listener.resume();
            startFrames();
        }
    }

    @Override
    public void onDestroy() {
        if (listener != null && created) {
            running = false;
            handler.removeCallbacks(frame);
            created = false;
            listener.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (view != null && view.dispatchKeyEvent(event)) return true;
        return super.dispatchKeyEvent(event);
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    public void error(String tag, String message, Throwable exception) {
        Log.e(tag, message, exception);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void debug(String tag, String message, Throwable exception) {
        Log.d(tag, message, exception);
    }

    // The view that takes the touches and keys and reports its size.
    public class GameView extends View {
        public GameView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            Slots graphics = Services.graphics;
            if (w <= 0 || h <= 0 || graphics == null || (graphics.width == w && graphics.height == h)) return;
            graphics.width = w;
            graphics.height = h;
            if (created) listener.resize(w, h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            InputProcessor processor = Services.input == null ? null : Services.input.getInputProcessor();
            if (processor == null) return true;
            int action = event.getActionMasked();
            int index = event.getActionIndex();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    processor.touchDown((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    processor.touchUp((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        processor.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            InputProcessor processor = Services.input == null ? null : Services.input.getInputProcessor();
            if (processor == null) return false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                processor.keyDown(event.getKeyCode());
                int unicode = event.getUnicodeChar();
                if (unicode != 0) processor.keyTyped((char) unicode);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                processor.keyUp(event.getKeyCode());
            }
            return true;
        }
    }
}
