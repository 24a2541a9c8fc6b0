precision mediump float;

uniform sampler2D u_TextureUnit;
// 0 keeps the colours, 1 draws in grey
uniform float u_BlackWhite;

varying vec2 v_TextureCoordinates;

void main()
{
    vec4 color = texture2D(u_TextureUnit, v_TextureCoordinates);
    float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(color.rgb, vec3(grey), u_BlackWhite), color.a);
}
