/*
 * A singleton captcha. createBitmap draws four random characters on a 100×40 white bitmap, each in
 * a colour whose channels stay below 160, adds three noise lines and remembers the text. getCode
 * returns that text so it can be compared with what the user typed. getCode is null until
 * createBitmap has run, and each new bitmap replaces the remembered code.
 */
package com.hk.beldelix.lcutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The login captcha: a random four-character code drawn on a bitmap.
 */
public class Code {

    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int WIDTH = 100, HEIGHT = 40, LENGTH = 4;

    private static Code instance;
    private Random random = new Random();
    private String code;

    public static Code getInstance() {
        if (instance == null) {
            instance = new Code();
        }
        return instance;
    }

    // 生成新的验证码图片
    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(28);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // The glyphs sit at x positions 10, 32, 54 and 76, with a baseline from 28 to 35,
            // inside the 40-pixel height.
            canvas.drawText(code.substring(i, i + 1), 10 + i * 22, 28 + random.nextInt(8), paint);
        }
        // 干扰线
        for (int i = 0; i < 3; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    // 最近一张图片上的验证码
    public String getCode() {
        return code;
    }

    private int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
