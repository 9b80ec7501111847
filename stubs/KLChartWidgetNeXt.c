/*
 * Stand-in for the chart engine (libKLChartWidgetNeXt), the maker's native renderer, which can't
 * be had here. It draws nothing. Per chart it keeps what KLChartLib hands it, answers KLChartLib's
 * questions from that, and calls back into Java through Nativemanager's static methods. A tap,
 * double tap or long press sends the observer a JSON summary of what the chart holds.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_com_syberix_chartwidgetjson_KLChartLib_##name

typedef struct {
	char *properties, *events, *update, *meta;
	char **data;
	int ndata;
	char **fonts;
	int nfonts;
	int width, height;
	int touched, touchX, touchY, touchAction;
	long frames;
	int drawEntities, fontsLoaded, contextLost;
} Chart;

/* Guards every Chart; never held while calling back into Java. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

typedef struct {
	char *s;
	size_t len, cap;
} Buf;

static void putN(Buf *b, const char *text, size_t n)
{
	if (b->len + n + 1 > b->cap) {
		b->cap = (b->len + n + 1) * 2;
		b->s = realloc(b->s, b->cap);
	}
	memcpy(b->s + b->len, text, n);
	b->len += n;
	b->s[b->len] = '\0';
}

static void put(Buf *b, const char *text)
{
	putN(b, text, strlen(text));
}

static void putText(Buf *b, const char *text)
{
	put(b, text ? text : "null");
}

static void putQuoted(Buf *b, char **items, int n)
{
	put(b, "[");
	for (int i = 0; i < n; i++) {
		put(b, i ? ",\"" : "\"");
		put(b, items[i]);
		put(b, "\"");
	}
	put(b, "]");
}

static Chart *chart(jlong handle)
{
	return (Chart *)(intptr_t)handle;
}

static char *copyString(JNIEnv *env, jstring text)
{
	if (text == NULL)
		return NULL;
	const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, text, chars);
	return copy;
}

static char *copyField(JNIEnv *env, jobject data, const char *name)
{
	jclass cls = (*env)->GetObjectClass(env, data);
	jfieldID field = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
	jstring value = (jstring)(*env)->GetObjectField(env, data, field);
	char *copy = copyString(env, value);
	(*env)->DeleteLocalRef(env, value);
	(*env)->DeleteLocalRef(env, cls);
	return copy;
}

static void replace(char **slot, char *value)
{
	free(*slot);
	*slot = value;
}

static void append(char ***items, int *n, char *value)
{
	*items = realloc(*items, sizeof(char *) * (*n + 1));
	(*items)[(*n)++] = value;
}

static void clearData(Chart *c)
{
	for (int i = 0; i < c->ndata; i++)
		free(c->data[i]);
	c->ndata = 0;
}

static void setData(Chart *c, char *text)
{
	clearData(c);
	if (text)
		append(&c->data, &c->ndata, text);
}

static void callBack(JNIEnv *env, const char *name, const char *sig, ...)
{
	jclass cls = (*env)->FindClass(env, "com/syberix/chartwidgetjson/Nativemanager");
	if (cls == NULL)
		return;
	jmethodID method = (*env)->GetStaticMethodID(env, cls, name, sig);
	if (method != NULL) {
		va_list args;
		va_start(args, sig);
		(*env)->CallStaticVoidMethodV(env, cls, method, args);
		va_end(args);
	}
	(*env)->DeleteLocalRef(env, cls);
}

static jstring toJava(JNIEnv *env, Buf *b)
{
	jstring text = (*env)->NewStringUTF(env, b->s ? b->s : "");
	free(b->s);
	return text;
}

FN(jlong, nativeInit)(JNIEnv *env, jobject self)
{
	return (jlong)(intptr_t)calloc(1, sizeof(Chart));
}

FN(void, DeleteChart)(JNIEnv *env, jobject self, jlong h)
{
	Chart *c = chart(h);
	pthread_mutex_lock(&lock);
	free(c->properties);
	free(c->events);
	free(c->update);
	free(c->meta);
	clearData(c);
	free(c->data);
	for (int i = 0; i < c->nfonts; i++)
		free(c->fonts[i]);
	free(c->fonts);
	free(c);
	pthread_mutex_unlock(&lock);
}

/* Properties, data, events and meta, as InitChartParamsWithObject and its siblings read them. */
static void keepInputs(JNIEnv *env, jlong h, jobject data)
{
	char *properties = copyField(env, data, "jsonLayerPro");
	char *datalayer = copyField(env, data, "jsonDatalayer");
	char *events = copyField(env, data, "jsonEventPro");
	char *meta = copyField(env, data, "JsonMetaData");
	Chart *c = chart(h);
	pthread_mutex_lock(&lock);
	replace(&c->properties, properties);
	setData(c, datalayer);
	replace(&c->events, events);
	replace(&c->meta, meta);
	c->drawEntities = 1;
	pthread_mutex_unlock(&lock);
}

FN(void, InitChartParamsWithObject)(JNIEnv *env, jobject self, jlong h, jobject data)
{
	keepInputs(env, h, data);
}

FN(void, ReinitChartParamsWithObject)(JNIEnv *env, jobject self, jlong h, jobject data)
{
	keepInputs(env, h, data);
}

FN(void, setPropertiesValue)(JNIEnv *env, jobject self, jlong h, jobject data)
{
	keepInputs(env, h, data);
}

FN(void, UpdateChartParams)(JNIEnv *env, jobject self, jlong h, jstring text)
{
	char *update = copyString(env, text);
	pthread_mutex_lock(&lock);
	replace(&chart(h)->update, update);
	pthread_mutex_unlock(&lock);
}

FN(void, SetDataValues)(JNIEnv *env, jobject self, jlong h, jstring text)
{
	char *data = copyString(env, text);
	pthread_mutex_lock(&lock);
	setData(chart(h), data);
	pthread_mutex_unlock(&lock);
}

FN(void, AddDataValues)(JNIEnv *env, jobject self, jlong h, jstring text)
{
	char *data = copyString(env, text);
	Chart *c = chart(h);
	pthread_mutex_lock(&lock);
	if (data)
		append(&c->data, &c->ndata, data);
	pthread_mutex_unlock(&lock);
}

FN(void, SetChartEventsValue)(JNIEnv *env, jobject self, jlong h, jstring text)
{
	char *events = copyString(env, text);
	pthread_mutex_lock(&lock);
	replace(&chart(h)->events, events);
	pthread_mutex_unlock(&lock);
}

FN(void, CreateFTFont)(JNIEnv *env, jobject self, jstring name, jlong h, jbyteArray font, jint pointSize, jint height)
{
	char *fontName = copyString(env, name);
	Chart *c = chart(h);
	pthread_mutex_lock(&lock);
	append(&c->fonts, &c->nfonts, fontName);
	pthread_mutex_unlock(&lock);
}

FN(void, OnSizeChanged)(JNIEnv *env, jobject self, jlong h, jint w, jint hgt)
{
	Chart *c = chart(h);
	pthread_mutex_lock(&lock);
	c->width = w;
	c->height = hgt;
	pthread_mutex_unlock(&lock);
}

FN(void, OnChartTouch)(JNIEnv *env, jobject self, jlong h, jint x, jint y, jint action)
{
	Chart *c = chart(h);
	pthread_mutex_lock(&lock);
	c->touched = 1;
	c->touchX = x;
	c->touchY = y;
	c->touchAction = action;
	pthread_mutex_unlock(&lock);
}

/* Nothing animates, so each frame hands the view back to drawing on request. */
FN(void, Paint)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&lock);
	chart(h)->frames++;
	pthread_mutex_unlock(&lock);
	callBack(env, "stopContinuousPaint", "(J)V", h);
}

FN(void, notifyContextLost)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&lock);
	chart(h)->contextLost = 1;
	pthread_mutex_unlock(&lock);
}

FN(void, didCreateGLContext)(JNIEnv *env, jobject self, jlong h)
{
	Chart *c = chart(h);
	pthread_mutex_lock(&lock);
	int reload = c->fontsLoaded && c->contextLost;
	c->fontsLoaded = 1;
	c->contextLost = 0;
	pthread_mutex_unlock(&lock);
	callBack(env, reload ? "reLoadFonts" : "loadFonts", "(J)V", h);
}

/* The font specs in the properties text: quoted name-style-size strings, the size a number. */
FN(jstring, fontResourcesToLoad)(JNIEnv *env, jobject self, jlong h)
{
	Buf b = {0};
	int n = 0;
	pthread_mutex_lock(&lock);
	const char *p = chart(h)->properties;
	put(&b, "[");
	while (p && (p = strchr(p, '"')) != NULL) {
		const char *start = ++p, *end = strchr(start, '"');
		if (end == NULL)
			break;
		int dashes = 0;
		const char *last = start;
		for (const char *q = start; q < end; q++)
			if (*q == '-') {
				dashes++;
				last = q + 1;
			}
		int number = dashes == 2 && last < end;
		for (const char *q = last; number && q < end; q++)
			number = *q >= '0' && *q <= '9';
		if (number) {
			put(&b, n++ ? ",\"" : "\"");
			putN(&b, start, end - start);
			put(&b, "\"");
		}
		p = end + 1;
	}
	put(&b, "]");
	pthread_mutex_unlock(&lock);
	return toJava(env, &b);
}

FN(jstring, fontResourcesToReLoad)(JNIEnv *env, jobject self, jlong h)
{
	Buf b = {0};
	pthread_mutex_lock(&lock);
	putQuoted(&b, chart(h)->fonts, chart(h)->nfonts);
	pthread_mutex_unlock(&lock);
	return toJava(env, &b);
}

FN(jstring, imageResourcesToLoad)(JNIEnv *env, jobject self, jlong h)
{
	return (*env)->NewStringUTF(env, "[]");
}

static jstring summary(JNIEnv *env, jlong h)
{
	Buf b = {0};
	Chart *c = chart(h);
	pthread_mutex_lock(&lock);
	put(&b, "{\"properties\":");
	putText(&b, c->properties);
	put(&b, ",\"data\":[");
	for (int i = 0; i < c->ndata; i++) {
		if (i)
			put(&b, ",");
		put(&b, c->data[i]);
	}
	put(&b, "],\"events\":");
	putText(&b, c->events);
	put(&b, ",\"update\":");
	putText(&b, c->update);
	put(&b, ",\"meta\":");
	putText(&b, c->meta);
	char numbers[128];
	if (c->touched)
		snprintf(numbers, sizeof numbers, ",\"width\":%d,\"height\":%d,\"touch\":[%d,%d,%d],\"frames\":%ld",
				c->width, c->height, c->touchX, c->touchY, c->touchAction, c->frames);
	else
		snprintf(numbers, sizeof numbers, ",\"width\":%d,\"height\":%d,\"touch\":null,\"frames\":%ld",
				c->width, c->height, c->frames);
	put(&b, numbers);
	put(&b, ",\"fonts\":");
	putQuoted(&b, c->fonts, c->nfonts);
	put(&b, "}");
	pthread_mutex_unlock(&lock);
	return toJava(env, &b);
}

static void gesture(JNIEnv *env, jlong h, jint type, jint x, jint y)
{
	jstring text = summary(env, h);
	callBack(env, "sendCallBack", "(JILjava/lang/String;IID)V", h, type, text, x, y, (jdouble)x);
	(*env)->DeleteLocalRef(env, text);
}

FN(void, OnEventOnTap)(JNIEnv *env, jobject self, jlong h, jint x, jint y)
{
	gesture(env, h, 1, x, y);
}

FN(void, OnEventOnDoubleTap)(JNIEnv *env, jobject self, jlong h, jint x, jint y)
{
	gesture(env, h, 2, x, y);
}

FN(void, OnEventOnLongPress)(JNIEnv *env, jobject self, jlong h, jint x, jint y)
{
	gesture(env, h, 3, x, y);
}

FN(void, OnEventOnSwipe)(JNIEnv *env, jobject self, jlong h, jint direction, jint x, jint y)
{
	static const char *names[] = {"left", "right", "up", "down"};
	if (direction < 1 || direction > 4)
		return;
	jstring name = (*env)->NewStringUTF(env, names[direction - 1]);
	callBack(env, "OnSwipe", "(JLjava/lang/String;III)V", h, name, x, y, 0);
	(*env)->DeleteLocalRef(env, name);
}

static void pinch(JNIEnv *env, jlong h, jint value, jint state, jint px)
{
	jstring name = (*env)->NewStringUTF(env, "pinch");
	callBack(env, "OnPinch", "(JLjava/lang/String;III)V", h, name, value, state, px);
	(*env)->DeleteLocalRef(env, name);
}

/* (state, scale, 0, focus x, focus y) */
FN(void, OnEventOnPinch__JIFFFF)(JNIEnv *env, jobject self, jlong h, jint state, jfloat scale, jfloat px, jfloat focusX, jfloat focusY)
{
	pinch(env, h, (jint)(scale * 100), state, (jint)focusX);
}

FN(void, OnEventOnPinch__JI)(JNIEnv *env, jobject self, jlong h, jint value)
{
	pinch(env, h, value * 100, 0, 0);
}

FN(jint, isCGLDrawEntitiesCreated)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&lock);
	jint created = chart(h)->drawEntities;
	pthread_mutex_unlock(&lock);
	return created;
}

FN(jint, GetChartHeight)(JNIEnv *env, jobject self, jlong h)
{
	pthread_mutex_lock(&lock);
	jint height = chart(h)->height;
	pthread_mutex_unlock(&lock);
	return height;
}

FN(jfloatArray, getLayerRect)(JNIEnv *env, jobject self, jlong h, jint layer)
{
	pthread_mutex_lock(&lock);
	jfloat rect[4] = {0, 0, chart(h)->width, chart(h)->height};
	pthread_mutex_unlock(&lock);
	jfloatArray result = (*env)->NewFloatArray(env, 4);
	(*env)->SetFloatArrayRegion(env, result, 0, 4, rect);
	return result;
}

FN(jint, GetNoOfLayers)(JNIEnv *env, jobject self, jlong h) { return 1; }
FN(jint, isScrollingNeeded)(JNIEnv *env, jobject self, jlong h) { return 0; }
FN(jstring, getScrollingLayersIndices)(JNIEnv *env, jobject self, jlong h) { return (*env)->NewStringUTF(env, "[]"); }
FN(jint, isTransparentGLSurfaceNeeded)(JNIEnv *env, jobject self, jlong h) { return 0; }
FN(jboolean, GetChartZordertop)(JNIEnv *env, jobject self, jlong h) { return JNI_FALSE; }
FN(jboolean, GetLatinaAlphabets)(JNIEnv *env, jobject self, jlong h) { return JNI_TRUE; }
FN(jint, GetCallbackValue)(JNIEnv *env, jobject self, jlong h) { return 0; }
FN(jint, GetCallbackScrollDidReachEnd)(JNIEnv *env, jobject self, jlong h) { return 0; }

/* Accepted; nothing else changes. */
FN(void, willCreateGLContext)(JNIEnv *env, jobject self, jlong h) {}
FN(void, didLoadFontResources)(JNIEnv *env, jobject self, jlong h) {}
FN(void, didLoadImageResources)(JNIEnv *env, jobject self, jlong h) {}
FN(void, reBindFontResources)(JNIEnv *env, jobject self, jlong h) {}
FN(void, setScrollViewOffsetForLayer)(JNIEnv *env, jobject self, jlong h, jint layer, jfloat x, jfloat y) {}
FN(void, didEndDeceleratingForLayer)(JNIEnv *env, jobject self, jlong h, jint layer) {}
