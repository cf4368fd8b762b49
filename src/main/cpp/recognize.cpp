// The native library "recognize": the finger structure, its points, the skeleton and the
// recognizer behind com.galnevo.fstruct and com.galnevo.recognize. Only the natives that the
// Java code calls are written here; the others stay declared.
#include <jni.h>
#include <png.h>
#include <algorithm>
#include <cstring>
#include <vector>

struct FingerPoint { jint x, y, type; };
struct FingerStruct { jint coreX = -1, coreY = -1; std::vector<FingerPoint> points; };
struct SkeletonStruct { jint width = 0, height = 0; std::vector<jbyte> pixels; };

enum { BIFURCATION = 1, ENDING = 2 };   // PointType ordinals
static const int MEAN_RADIUS = 7;       // the neighbourhood of a pixel is about 15 px across
static const int BORDER = 5;            // minutiae this close to the border are left out
// the eight neighbours, clockwise from the one above
static const int DX[8] = { 0, 1, 1, 1, 0, -1, -1, -1 };
static const int DY[8] = { -1, -1, 0, 1, 1, 1, 0, -1 };

template <typename T> static T *handle(JNIEnv *env, jobject obj) {
    return reinterpret_cast<T *>(env->GetLongField(obj, env->GetFieldID(env->GetObjectClass(obj), "nativeHandle", "J")));
}

static void setHandle(JNIEnv *env, jobject obj, void *p) {
    env->SetLongField(obj, env->GetFieldID(env->GetObjectClass(obj), "nativeHandle", "J"), reinterpret_cast<jlong>(p));
}

static std::vector<jint> intsOf(JNIEnv *env, jbyteArray src, jsize offset, jsize count) {
    std::vector<jint> v(count);
    env->GetByteArrayRegion(src, offset, count * sizeof(jint), reinterpret_cast<jbyte *>(v.data()));
    return v;
}

static jbyteArray bytesOf(JNIEnv *env, const std::vector<jint> &ints, const std::vector<jbyte> &tail) {
    jsize head = ints.size() * sizeof(jint);
    jbyteArray res = env->NewByteArray(head + tail.size());
    env->SetByteArrayRegion(res, 0, head, reinterpret_cast<const jbyte *>(ints.data()));
    env->SetByteArrayRegion(res, head, tail.size(), tail.data());
    return res;
}

static bool inside(const SkeletonStruct &s, int x, int y) {
    return x >= 0 && y >= 0 && x < s.width && y < s.height;
}

static bool pixel(const SkeletonStruct &s, int x, int y) {
    return inside(s, x, y) && s.pixels[y * s.width + x];
}

// Zhang-Suen's A (changes from clear to set around the pixel, its crossing number) and B (set neighbours)
static void around(const SkeletonStruct &s, int x, int y, int &a, int &b, bool p[8]) {
    a = b = 0;
    for (int i = 0; i < 8; i++) p[i] = pixel(s, x + DX[i], y + DY[i]);
    for (int i = 0; i < 8; i++) {
        b += p[i];
        a += !p[i] && p[(i + 1) % 8];
    }
}

static void thin(SkeletonStruct &s) {
    std::vector<int> clear;
    bool p[8];
    int a, b;
    do {
        clear.clear();
        for (int pass = 0; pass < 2; pass++) {
            size_t from = clear.size();
            for (int y = 0; y < s.height; y++)
                for (int x = 0; x < s.width; x++) {
                    if (!pixel(s, x, y)) continue;
                    around(s, x, y, a, b, p);
                    bool side = pass == 0 ? !(p[0] && p[2] && p[4]) && !(p[2] && p[4] && p[6])
                                          : !(p[0] && p[2] && p[6]) && !(p[0] && p[4] && p[6]);
                    if (b >= 2 && b <= 6 && a == 1 && side) clear.push_back(y * s.width + x);
                }
            for (size_t i = from; i < clear.size(); i++) s.pixels[clear[i]] = 0;
        }
    } while (!clear.empty());
}

// minutiae by crossing number on the skeleton's pixels in [x0, x1) x [y0, y1), away from the border
static void findMinutiae(const SkeletonStruct &s, int x0, int y0, int x1, int y1, std::vector<FingerPoint> &out) {
    bool p[8];
    int a, b;
    for (int y = std::max(y0, BORDER); y < std::min(y1, s.height - BORDER); y++)
        for (int x = std::max(x0, BORDER); x < std::min(x1, s.width - BORDER); x++) {
            if (!pixel(s, x, y)) continue;
            around(s, x, y, a, b, p);
            if (a == 1) out.push_back({ x, y, ENDING });
            else if (a == 3) out.push_back({ x, y, BIFURCATION });
        }
}

static void fingerFromBytes(JNIEnv *env, jobject self, jbyteArray src, bool dropRepeats) {
    FingerStruct *f = handle<FingerStruct>(env, self);
    *f = FingerStruct();
    jsize n = src ? env->GetArrayLength(src) / sizeof(jint) : 0;
    if (n < 3) return;
    std::vector<jint> v = intsOf(env, src, 0, n);
    f->coreX = v[0];
    f->coreY = v[1];
    for (jint i = 0; i < v[2] && 5 + 3 * i < n; i++) {
        FingerPoint p = { v[3 + 3 * i], v[4 + 3 * i], v[5 + 3 * i] };
        bool repeat = std::any_of(f->points.begin(), f->points.end(), [&](const FingerPoint &q) {
            return q.x == p.x && q.y == p.y && q.type == p.type;
        });
        if (!dropRepeats || !repeat) f->points.push_back(p);
    }
}

extern "C" {

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Finger_init(JNIEnv *env, jobject self) {
    setHandle(env, self, new FingerStruct());
}

JNIEXPORT jint JNICALL Java_com_galnevo_fstruct_Finger_GetCorePointX(JNIEnv *env, jobject self) {
    return handle<FingerStruct>(env, self)->coreX;
}

JNIEXPORT jint JNICALL Java_com_galnevo_fstruct_Finger_GetCorePointY(JNIEnv *env, jobject self) {
    return handle<FingerStruct>(env, self)->coreY;
}

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Finger_SetCorePointX(JNIEnv *env, jobject self, jint x) {
    handle<FingerStruct>(env, self)->coreX = x;
}

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Finger_SetCorePointY(JNIEnv *env, jobject self, jint y) {
    handle<FingerStruct>(env, self)->coreY = y;
}

JNIEXPORT jint JNICALL Java_com_galnevo_fstruct_Finger_PointsCount(JNIEnv *env, jobject self) {
    return handle<FingerStruct>(env, self)->points.size();
}

JNIEXPORT jobject JNICALL Java_com_galnevo_fstruct_Finger_GetPoint(JNIEnv *env, jobject self, jint i) {
    FingerStruct *f = handle<FingerStruct>(env, self);
    if (i < 0 || i >= (jint) f->points.size()) return nullptr;
    jclass cls = env->FindClass("com/galnevo/fstruct/Point");
    jobject point = env->NewObject(cls, env->GetMethodID(cls, "<init>", "()V"));
    *handle<FingerPoint>(env, point) = f->points[i];
    env->SetIntField(point, env->GetFieldID(cls, "pointType", "I"), f->points[i].type);
    return point;
}

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Finger_Remove__I(JNIEnv *env, jobject self, jint i) {
    FingerStruct *f = handle<FingerStruct>(env, self);
    if (i >= 0 && i < (jint) f->points.size()) f->points.erase(f->points.begin() + i);
}

// byte form: core x, core y, points count, then x, y, type of each point
JNIEXPORT jbyteArray JNICALL Java_com_galnevo_fstruct_Finger_GetAsBytesArray(JNIEnv *env, jobject self) {
    FingerStruct *f = handle<FingerStruct>(env, self);
    std::vector<jint> v = { f->coreX, f->coreY, (jint) f->points.size() };
    for (const FingerPoint &p : f->points) v.insert(v.end(), { p.x, p.y, p.type });
    return bytesOf(env, v, {});
}

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Finger_SetFromBytesArray(JNIEnv *env, jobject self, jbyteArray src) {
    fingerFromBytes(env, self, src, true);
}

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Finger_SetFromBytesArrayOriginal(JNIEnv *env, jobject self, jbyteArray src) {
    fingerFromBytes(env, self, src, false);
}

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Point_init__(JNIEnv *env, jobject self) {
    setHandle(env, self, new FingerPoint());
}

JNIEXPORT jint JNICALL Java_com_galnevo_fstruct_Point_X(JNIEnv *env, jobject self) {
    return handle<FingerPoint>(env, self)->x;
}

JNIEXPORT jint JNICALL Java_com_galnevo_fstruct_Point_Y(JNIEnv *env, jobject self) {
    return handle<FingerPoint>(env, self)->y;
}

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Skeleton_init(JNIEnv *env, jobject self, jint width, jint height) {
    setHandle(env, self, new SkeletonStruct{ width, height, std::vector<jbyte>(width * height) });
}

JNIEXPORT jint JNICALL Java_com_galnevo_fstruct_Skeleton_GetWidth(JNIEnv *env, jobject self) {
    return handle<SkeletonStruct>(env, self)->width;
}

JNIEXPORT jint JNICALL Java_com_galnevo_fstruct_Skeleton_GetHeight(JNIEnv *env, jobject self) {
    return handle<SkeletonStruct>(env, self)->height;
}

JNIEXPORT jboolean JNICALL Java_com_galnevo_fstruct_Skeleton_GetPoint__II(JNIEnv *env, jobject self, jint x, jint y) {
    return pixel(*handle<SkeletonStruct>(env, self), x, y);
}

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Skeleton_SetPoint(JNIEnv *env, jobject self, jint x, jint y, jboolean value) {
    SkeletonStruct *s = handle<SkeletonStruct>(env, self);
    if (inside(*s, x, y)) s->pixels[y * s->width + x] = value;
}

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Skeleton_EraseCircle(JNIEnv *env, jobject self, jint cx, jint cy, jint r) {
    SkeletonStruct *s = handle<SkeletonStruct>(env, self);
    for (int y = std::max(0, cy - r); y <= std::min(s->height - 1, cy + r); y++)
        for (int x = std::max(0, cx - r); x <= std::min(s->width - 1, cx + r); x++)
            if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) s->pixels[y * s->width + x] = 0;
}

// byte form: width, height, then one byte a pixel, row by row
JNIEXPORT jbyteArray JNICALL Java_com_galnevo_fstruct_Skeleton_GetAsBytesArray(JNIEnv *env, jobject self) {
    SkeletonStruct *s = handle<SkeletonStruct>(env, self);
    return bytesOf(env, { s->width, s->height }, s->pixels);
}

JNIEXPORT void JNICALL Java_com_galnevo_fstruct_Skeleton_SetFromBytesArray(JNIEnv *env, jobject self, jbyteArray src) {
    SkeletonStruct *s = handle<SkeletonStruct>(env, self);
    *s = SkeletonStruct();
    jsize length = src ? env->GetArrayLength(src) : 0;
    if (length < (jsize) (2 * sizeof(jint))) return;
    std::vector<jint> size = intsOf(env, src, 0, 2);
    if ((jlong) size[0] * size[1] != length - (jsize) (2 * sizeof(jint))) return;
    s->width = size[0];
    s->height = size[1];
    s->pixels.resize(length - 2 * sizeof(jint));
    env->GetByteArrayRegion(src, 2 * sizeof(jint), s->pixels.size(), s->pixels.data());
}

JNIEXPORT jobject JNICALL Java_com_galnevo_recognize_Recognizer_RecognizeFromFileWithSkeleton(JNIEnv *env, jclass,
        jstring filePath, jobject skeleton) {
    png_image image;
    memset(&image, 0, sizeof image);
    image.version = PNG_IMAGE_VERSION;
    std::vector<png_byte> gray;
    const char *path = env->GetStringUTFChars(filePath, nullptr);
    bool read = png_image_begin_read_from_file(&image, path);
    if (read) {
        image.format = PNG_FORMAT_GRAY;
        gray.resize(PNG_IMAGE_SIZE(image));
        read = png_image_finish_read(&image, nullptr, gray.data(), 0, nullptr);
    }
    png_image_free(&image);
    if (!read) {
        env->ThrowNew(env->FindClass("java/io/FileNotFoundException"), path);
        env->ReleaseStringUTFChars(filePath, path);
        return nullptr;
    }
    env->ReleaseStringUTFChars(filePath, path);

    // ridges: the pixels darker than the mean of their neighbourhood
    int w = image.width, h = image.height;
    std::vector<long> sum((w + 1) * (h + 1), 0);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            sum[(y + 1) * (w + 1) + x + 1] = gray[y * w + x] + sum[y * (w + 1) + x + 1] + sum[(y + 1) * (w + 1) + x] - sum[y * (w + 1) + x];
    SkeletonStruct *s = handle<SkeletonStruct>(env, skeleton);
    *s = SkeletonStruct{ w, h, std::vector<jbyte>(w * h) };
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int x0 = std::max(0, x - MEAN_RADIUS), x1 = std::min(w, x + MEAN_RADIUS + 1);
            int y0 = std::max(0, y - MEAN_RADIUS), y1 = std::min(h, y + MEAN_RADIUS + 1);
            long total = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
            s->pixels[y * w + x] = (long) gray[y * w + x] * (x1 - x0) * (y1 - y0) < total;
        }
    thin(*s);

    jclass cls = env->FindClass("com/galnevo/fstruct/Finger");
    jobject finger = env->NewObject(cls, env->GetMethodID(cls, "<init>", "()V"));
    FingerStruct *f = handle<FingerStruct>(env, finger);
    findMinutiae(*s, 0, 0, w, h, f->points);
    // the core: the centre of the skeleton's pixels
    long cx = 0, cy = 0, count = 0;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            if (s->pixels[y * w + x]) {
                cx += x;
                cy += y;
                count++;
            }
    if (count) {
        f->coreX = cx / count;
        f->coreY = cy / count;
    }
    return finger;
}

JNIEXPORT void JNICALL Java_com_galnevo_recognize_Recognizer_RecognizeSkeletonArea(JNIEnv *env, jclass,
        jobject finger, jobject skeleton, jint zeroX, jint zeroY, jint width, jint height) {
    FingerStruct *f = handle<FingerStruct>(env, finger);
    f->points.erase(std::remove_if(f->points.begin(), f->points.end(), [&](const FingerPoint &p) {
        return p.x >= zeroX && p.x < zeroX + width && p.y >= zeroY && p.y < zeroY + height;
    }), f->points.end());
    findMinutiae(*handle<SkeletonStruct>(env, skeleton), zeroX, zeroY, zeroX + width, zeroY + height, f->points);
}

}
