/*
 * Tests ModelCodec's round trip and lenient reading of odd JSON, bone renames and removals that
 * keep parents and animation tracks in step, and CSBox per-face paint, including old single-array
 * paint.
 */
package com.renvivia.model;

import com.renvivia.anim.AnimStateType;
import com.renvivia.anim.CSAnim;
import com.renvivia.anim.CSKeyframe;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModelTest {
    @Test
    void codecRoundTripsAndFallsBack() {
        CSModel m = CSModel.template();
        m.faceYaw = 90;
        m.bones.get(1).boxes.get(0).setPixel(CSBox.FACE_FRONT, 1, 2, 0xFF0000);
        CSAnim walk = new CSAnim();
        walk.syncToSteps = true;
        CSKeyframe k = new CSKeyframe(0.5f);
        k.rot.set(10, 20, 30);
        walk.getOrCreate("head").putKey(k);
        // The keyless body track must vanish on the round trip, and since both JSON strings match,
        // toJson leaves it out too.
        walk.getOrCreate("body");
        m.anims.put(AnimStateType.WALK, walk);
        String json = ModelCodec.toJson(m, false);
        CSModel back = ModelCodec.decompress(ModelCodec.compress(m));
        assertEquals(json, ModelCodec.toJson(back, false));
        assertFalse(back.anims.get(AnimStateType.WALK).bones.containsKey("body"));

        // Odd input: no name, unnamed bone, unknown part, empty box, unknown animation name,
        // length 0, unsorted keys, zero scale.
        CSModel d = ModelCodec.fromJson("{\"bones\":[{\"part\":\"wing\",\"boxes\":[{}]}],\"anims\":{\"dance\":{\"length\":0,"
                + "\"bones\":{\"bone\":[{\"t\":0.2,\"scale\":[0,1,1]},{\"t\":0.1}]}}}}");
        assertEquals("model", d.name);
        assertEquals("bone", d.bones.get(0).name);
        assertEquals(PartType.NONE, d.bones.get(0).part);
        assertEquals(0xFFFFFF, d.bones.get(0).boxes.get(0).color);
        // The dance track lands under IDLE, keys come back sorted, length 0 reads as 0.1 and zero
        // x scale as 1.
        CSAnim idle = d.anims.get(AnimStateType.IDLE);
        assertEquals(0.1f, idle.length);
        assertEquals(0.1f, idle.bones.get("bone").keys.get(0).t);
        assertEquals(1f, idle.bones.get("bone").keys.get(1).scale.x);
        assertThrows(RuntimeException.class, () -> ModelCodec.fromJson("{\"bones\":5}"));
        // Undecodable bytes give null, not an exception.
        assertNull(ModelCodec.decompress(new byte[]{1, 2, 3}));
    }

    @Test
    void bonesAreRemovedRenamedAndNamedUniquely() {
        CSModel m = CSModel.template();
        CSAnim a = new CSAnim();
        a.getOrCreate("body").putKey(new CSKeyframe(0));
        m.anims.put(AnimStateType.IDLE, a);
        m.bones.add(new CSBone("bone2", "", PartType.NONE, 0, 0, 0));
        m.bones.add(new CSBone("bone", "", PartType.NONE, 0, 0, 0));
        // With bone and bone2 both taken, the next free name is bone3.
        assertEquals("bone3", m.uniqueBoneName("bone"));

        m.renameBone(m.find("body"), "torso");
        assertEquals("torso", m.find("head").parent);
        assertTrue(a.bones.containsKey("torso"));
        // Renaming onto an existing name (head) is refused and torso keeps its name.
        m.renameBone(m.find("torso"), "head");
        assertNotNull(m.find("torso"));

        m.removeBone(m.find("torso"));
        assertNull(m.find("torso"));
        // arm_left's parent reads empty afterwards, and the removed bone's only track is gone.
        assertEquals("", m.find("arm_left").parent);
        assertTrue(a.bones.isEmpty());
    }

    @Test
    void boxPaintSetsFillsClearsResetsAndReadsLegacyFaces() {
        CSBox box = new CSBox(0, 0, 0, 4, 2, 3, 0x123456);
        // Given sizes 4, 2, 3, the left face's width and the top face's height both come from the
        // 3.
        assertEquals(3, box.getPaintWidth(CSBox.FACE_LEFT));
        assertEquals(3, box.getPaintHeight(CSBox.FACE_TOP));
        box.setPixel(CSBox.FACE_FRONT, 3, 1, 0xFFABCDEF);
        // The alpha byte written with the pixel is not returned; unpainted pixels read the box
        // colour.
        assertEquals(0xABCDEF, box.getPixelColor(CSBox.FACE_FRONT, 3, 1));
        assertEquals(0x123456, box.getPixelColor(CSBox.FACE_FRONT, 0, 0));
        box.fillPaintFace(CSBox.FACE_BACK, 0x00FF00);
        assertEquals(0x00FF00, box.getPixelColor(CSBox.FACE_BACK, 2, 1));
        box.clearPaintFace(CSBox.FACE_BACK);
        assertFalse(box.hasPaint(CSBox.FACE_BACK));
        assertEquals(0x123456, box.getPixelColor(CSBox.FACE_BACK, 2, 1));

        box.paintW[CSBox.FACE_FRONT] = 8;
        box.resetPaintFaceResolution(CSBox.FACE_FRONT);
        assertEquals(4, box.getPaintWidth(CSBox.FACE_FRONT));
        assertEquals(0x123456, box.getPixelColor(CSBox.FACE_FRONT, 3, 1));

        CSBox legacy = new CSBox();
        legacy.paint = new int[][]{new int[64]};
        // A flat 64-entry array reads as an 8×8 face with its last entry at (7, 7).
        legacy.paint[0][7 * 8 + 7] = 0xFF;
        assertEquals(8, legacy.getPaintWidth(0));
        legacy.setPixel(0, 0, 0, 0xEE);
        assertEquals(0xFF, legacy.getPixelColor(0, 7, 7));
        assertEquals(0xEE, legacy.getPixelColor(0, 0, 0));
    }
}
