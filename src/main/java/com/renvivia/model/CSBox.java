package com.renvivia.model;

import org.joml.Vector3f;

/** An axis-aligned box. offset = the min corner in bone-local units. One solid color per box,
 *  plus optional per-face paintwork. Each face records its own canvas resolution. */
public class CSBox {
    /** Legacy square paint size. */
    public static final int PAINT_SIZE = 8;
    /** Hard paint-resolution cap. */
    public static final int MAX_PAINT_SIZE = 64;

    /**
     * Face indices into paint, paintW and paintH, in the order the paint arrays are laid out.
     */
    public static final int FACE_FRONT = 0;
    public static final int FACE_BACK = 1;
    public static final int FACE_LEFT = 2;
    public static final int FACE_RIGHT = 3;
    public static final int FACE_TOP = 4;
    public static final int FACE_BOTTOM = 5;
    public static final int FACE_COUNT = 6;

    /**
     * Default box is 4x4x4, centred on x and z, with its base at y 0.
     */
    public Vector3f offset = new Vector3f(-2, 0, -2);
    public Vector3f size = new Vector3f(4, 4, 4);
    public int color = 0xC58C6D;
    /** box inflation; 0 = none */
    public float inflate = 0f;
    /** per-face pixels (row-major, paintW[face] wide) for front, back, left, right,
     *  top, bottom; any face may be null. A non-null paint face with zero dimensions is legacy
     *  PAINT_SIZE x PAINT_SIZE. */
    public int[][] paint = null;
    /** per-face paint width in texels (0 = legacy/derived); length FACE_COUNT when present */
    public int[] paintW = null;
    /** per-face paint height in texels (0 = legacy/derived); length FACE_COUNT when present */
    public int[] paintH = null;

    public CSBox() {
    }

    public CSBox(float ox, float oy, float oz, float sx, float sy, float sz, int color) {
        this.offset.set(ox, oy, oz);
        this.size.set(sx, sy, sz);
        this.color = color;
    }

    /**
     * The copy always gets a FACE_COUNT-long paint array; entries past FACE_COUNT are dropped and
     * each face's pixels are cloned.
     */
    public CSBox copy() {
        CSBox b = new CSBox();
        b.offset.set(offset);
        b.size.set(size);
        b.color = color;
        b.inflate = inflate;
        if (paint != null) {
            b.paint = new int[FACE_COUNT][];
            for (int i = 0; i < Math.min(FACE_COUNT, paint.length); i++) {
                if (paint[i] != null) {
                    b.paint[i] = paint[i].clone();
                }
            }
        }
        if (paintW != null) {
            b.paintW = paintW.clone();
        }
        if (paintH != null) {
            b.paintH = paintH.clone();
        }
        return b;
    }

    /**
     * An empty face array counts as unpainted.
     */
    public boolean hasPaint(int face) {
        return face >= 0 && face < FACE_COUNT && paint != null && face < paint.length
                && paint[face] != null && paint[face].length > 0;
    }

    /**
     * Order: recorded width clamped to 1..64, then 8 for a painted face with no record, then the
     * width derived from box size.
     */
    public int getPaintWidth(int face) {
        if (face < 0 || face >= FACE_COUNT) return PAINT_SIZE;
        if (paintW != null && face < paintW.length && paintW[face] > 0) {
            return clampDim(paintW[face]);
        }
        return hasPaint(face) ? PAINT_SIZE : idealWidth(face);
    }

    public int getPaintHeight(int face) {
        if (face < 0 || face >= FACE_COUNT) return PAINT_SIZE;
        if (paintH != null && face < paintH.length && paintH[face] > 0) {
            return clampDim(paintH[face]);
        }
        return hasPaint(face) ? PAINT_SIZE : idealHeight(face);
    }

    /** pixel at (x,y) of one face, falling back to the box base color (no alpha) when unpainted */
    public int getPixelColor(int face, int x, int y) {
        // The index check also covers face arrays shorter than w*h, which then show the base
        // color.
        if (hasPaint(face)) {
            int w = getPaintWidth(face);
            int h = getPaintHeight(face);
            if (x >= 0 && x < w && y >= 0 && y < h) {
                int idx = y * w + x;
                if (idx >= 0 && idx < paint[face].length) {
                    return paint[face][idx] & 0xFFFFFF;
                }
            }
        }
        return color & 0xFFFFFF;
    }

    /** writes one pixel, lazily allocating the face grid */
    public void setPixel(int face, int x, int y, int rgb) {
        if (face < 0 || face >= FACE_COUNT) return;
        // Allocating first keeps the array length equal to width*height before indexing.
        // Out-of-range x or y still leaves the face allocated.
        ensureFace(face);
        int w = getPaintWidth(face);
        int h = getPaintHeight(face);
        if (x < 0 || x >= w || y < 0 || y >= h) return;
        paint[face][y * w + x] = rgb & 0xFFFFFF;
    }

    /** paints a single face a uniform color, allocating its grid */
    public void fillPaintFace(int face, int rgb) {
        if (face < 0 || face >= FACE_COUNT) return;
        ensureFace(face);
        for (int i = 0; i < paint[face].length; i++) {
            paint[face][i] = rgb & 0xFFFFFF;
        }
    }

    /** drops one face's paintwork */
    public void clearPaintFace(int face) {
        // Recorded dimensions are kept, so a later ensureFace reallocates at that size.
        if (paint != null && face >= 0 && face < paint.length) {
            paint[face] = null;
        }
    }

    /** Restores the geometry-derived resolution for one face and drops its previous pixels. */
    public void resetPaintFaceResolution(int face) {
        if (face < 0 || face >= FACE_COUNT) return;
        ensureMeta();
        paintW[face] = idealWidth(face);
        paintH[face] = idealHeight(face);
        // Pixels are dropped before ensureFace so nothing is carried over; the face comes back
        // filled with the base color.
        if (paint != null && face < paint.length) paint[face] = null;
        ensureFace(face);
    }

    private void ensureFace(int face) {
        ensureMeta();
        // Grows paint to exactly FACE_COUNT and keeps the existing faces at their indices.
        if (paint == null || paint.length != FACE_COUNT) {
            int[][] old = paint;
            paint = new int[FACE_COUNT][];
            if (old != null) {
                for (int i = 0; i < Math.min(FACE_COUNT, old.length); i++) paint[i] = old[i];
            }
        }
        // Unrecorded dimensions are filled in here, so the grid size below is always at least 1x1.
        if (paintW[face] <= 0 || paintH[face] <= 0) {
            // a 64-entry face without recorded dimensions is treated as legacy 8x8
            if (paint[face] != null && paint[face].length == PAINT_SIZE * PAINT_SIZE) {
                paintW[face] = PAINT_SIZE;
                paintH[face] = PAINT_SIZE;
            } else {
                paintW[face] = idealWidth(face);
                paintH[face] = idealHeight(face);
            }
        }
        int count = paintW[face] * paintH[face];
        // Reallocation fills the new grid with the base color, then copies the top-left overlap.
        // For example, an 8x8 legacy face resized to 4x12 keeps its 4x8 corner, and the bottom 4
        // rows take the base color.
        if (paint[face] == null || paint[face].length != count) {
            int[] old = paint[face];
            // A 64-entry old array is read 8 wide. Any other old array is read with the current
            // width as its stride.
            int oldW = old != null && old.length == PAINT_SIZE * PAINT_SIZE ? PAINT_SIZE : paintW[face];
            int oldH = old != null && old.length == PAINT_SIZE * PAINT_SIZE ? PAINT_SIZE : paintH[face];
            paint[face] = new int[count];
            for (int i = 0; i < count; i++) paint[face][i] = color & 0xFFFFFF;
            if (old != null) {
                int copyW = Math.min(oldW, paintW[face]);
                int copyH = Math.min(oldH, paintH[face]);
                for (int y = 0; y < copyH; y++) {
                    for (int x = 0; x < copyW; x++) {
                        int oi = y * oldW + x;
                        int ni = y * paintW[face] + x;
                        // Guards old arrays shorter than the region being copied.
                        if (oi >= 0 && oi < old.length && ni >= 0 && ni < paint[face].length) {
                            paint[face][ni] = old[oi];
                        }
                    }
                }
            }
        }
    }

    private void ensureMeta() {
        // Missing trailing entries stay 0, meaning unrecorded.
        if (paintW == null || paintW.length != FACE_COUNT) {
            int[] old = paintW;
            paintW = new int[FACE_COUNT];
            if (old != null) System.arraycopy(old, 0, paintW, 0, Math.min(FACE_COUNT, old.length));
        }
        if (paintH == null || paintH.length != FACE_COUNT) {
            int[] old = paintH;
            paintH = new int[FACE_COUNT];
            if (old != null) System.arraycopy(old, 0, paintH, 0, Math.min(FACE_COUNT, old.length));
        }
    }

    /**
     * Left and right faces span the box depth (z). Other faces span x.
     */
    private int idealWidth(int face) {
        return switch (face) {
            case FACE_LEFT, FACE_RIGHT -> dim(size.z());
            default -> dim(size.x());
        };
    }

    /**
     * Top and bottom faces span depth (z). Other faces span y.
     */
    private int idealHeight(int face) {
        return switch (face) {
            case FACE_TOP, FACE_BOTTOM -> dim(size.z());
            default -> dim(size.y());
        };
    }

    /**
     * Ceiling of the absolute size, limited to 1..64. For example, 2.5 gives 3, 0 gives 1, -4
     * gives 4 and 100 gives 64.
     */
    private static int dim(float value) {
        return clampDim((int) Math.ceil(Math.max(0.1f, Math.abs(value))));
    }

    private static int clampDim(int value) {
        return Math.max(1, Math.min(MAX_PAINT_SIZE, value));
    }
}
